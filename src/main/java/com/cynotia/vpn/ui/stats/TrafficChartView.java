/*
 * Draws a seven-day bar chart of download and upload traffic and reports taps on its bars. setData
 * rebuilds chartRecords with one entry per day, oldest first, filling missing days with zero
 * traffic, then requests a redraw. onDraw splits the width into equal slots and scales every bar
 * against the largest single value. onTouchEvent maps a tap onto the same slots and calls the
 * listener with that day and a kind, using markedIndex to toggle between taps.
 */
package com.cynotia.vpn.ui.stats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cynotia.vpn.R;
import com.cynotia.vpn.model.TrafficRecord;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class TrafficChartView extends View {
   public final RectF barRect;
   /**
    * Holds exactly seven TrafficRecord entries after setData, oldest day first; while empty,
    * onDraw draws nothing and onTouchEvent defers to View.
    */
   public final ArrayList chartRecords;
   public final float cornerRadius;
   public final Paint downloadPaint;
   public final Paint emptyBarPaint;
   public final SimpleDateFormat isoDateFormat;
   public final Paint labelPaint;
   public final SimpleDateFormat shortDateFormat;
   public final Paint todayPaint;
   public final Paint uploadPaint;
   private Function2<? super LocalDate, ? super Integer, Unit> onBarTapped;
   /** Slot of the bar last marked by a tap, or -1. */
   private int markedIndex = -1;

   public TrafficChartView(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      this.chartRecords = new ArrayList();
      this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
      this.shortDateFormat = new SimpleDateFormat("dd.MM", Locale.US);
      Paint fillPaint = new Paint(1);
      fillPaint.setColor(-1);
      fillPaint.setStyle(Paint.Style.FILL);
      this.downloadPaint = fillPaint;
      Paint paint = new Paint(1);
      paint.setColor(-7434605);
      paint.setStyle(Paint.Style.FILL);
      paint.setAlpha(200);
      this.uploadPaint = paint;
      paint = new Paint(1);
      paint.setColor(ContextCompat.getColor(ctx, R.color.text_hint));
      paint.setTextSize(28.0F);
      paint.setTextAlign(Paint.Align.CENTER);
      this.labelPaint = paint;
      paint = new Paint(1);
      paint.setColor(ContextCompat.getColor(ctx, R.color.chart_empty_bar));
      paint.setStyle(Paint.Style.FILL);
      this.emptyBarPaint = paint;
      paint = new Paint(1);
      paint.setColor(861638127);
      paint.setStyle(Paint.Style.FILL);
      this.todayPaint = paint;
      this.barRect = new RectF();
      this.cornerRadius = 8.0F;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      ArrayList records = this.chartRecords;
      if (!records.isEmpty()) {
         float width = (float)this.getWidth();
         float height = (float)this.getHeight();
         // Reserves the bottom 64 px: 48 for the date labels and a 16 px gap under the bars.
         float chartBottom = height - 48.0F - 16.0F;
         // Example: a width of 700 with seven records gives slots of 100, bars of 55 and a 22.5
         // margin each side, so the bar at index 2 spans 222.5 to 277.5.
         float slotWidth = width / (float)records.size();
         float barWidth = slotWidth * 0.55F;
         float barMargin = (slotWidth - barWidth) / 2.0F;
         Iterator iterator = records.iterator();
         if (iterator.hasNext()) {
            TrafficRecord first = (TrafficRecord)iterator.next();
            // The scale is the single largest value among all downloads and uploads, so both bar
            // kinds share one scale.
            long maxBytes = Math.max(first.getDownloadBytes(), first.getUploadBytes());

            while(iterator.hasNext()) {
               TrafficRecord next = (TrafficRecord)iterator.next();
               long bytes = Math.max(next.getDownloadBytes(), next.getUploadBytes());
               if (maxBytes < bytes) {
                  maxBytes = bytes;
               }
            }

            // Kept at 1 or more, so the divisions below never divide by zero.
            long scaleBytes = RangesKt.coerceAtLeast(maxBytes, 1L);
            String today = (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).format(new Date());
            int index = 0;

            for (Object item : records) {
               TrafficRecord record = (TrafficRecord)item;
               float left = index * slotWidth + barMargin;
               float right = left + barWidth;
               float centerX = barWidth / 2.0F + left;
               // Matches only when the record's date string is identical to today's in the same
               // yyyy-MM-dd form.
               boolean isToday = Objects.equals(record.getDate(), today);
               RectF rect = this.barRect;
               float radius = this.cornerRadius;
               if (isToday) {
                  // highlight behind today's bar
                  float highlightPadding = barMargin * 0.5F;
                  rect.set(left - highlightPadding, 0.0F, highlightPadding + right, chartBottom + 8.0F);
                  canvas.drawRoundRect(rect, radius, radius, this.todayPaint);
               }

               // The empty track is drawn first so the traffic bars paint over it; it starts 8 px
               // below the top.
               rect.set(left, 8.0F, right, chartBottom);
               canvas.drawRoundRect(rect, radius, radius, this.emptyBarPaint);
               if (record.getDownloadBytes() > 0L) {
                  // Height is proportional within chartBottom minus 16: a view height of 400 gives
                  // chartBottom 336 and 320 usable px, so 50 of a 200 maximum yields 80 px; the 6
                  // px floor keeps any nonzero download visible.
                  float barHeight = (chartBottom - 16.0F) * ((float)record.getDownloadBytes() / scaleBytes);
                  if (barHeight < 6.0F) {
                     barHeight = 6.0F;
                  }
                  rect.set(left, chartBottom - barHeight, right, chartBottom);
                  canvas.drawRoundRect(rect, radius, radius, this.downloadPaint);
               }

               if (record.getUploadBytes() > 0L) {
                  float barHeight = (chartBottom - 16.0F) * ((float)record.getUploadBytes() / scaleBytes);
                  if (barHeight < 4.0F) {
                     barHeight = 4.0F;
                  }
                  // Upload is drawn after download and inset by 20% of the bar width on each side,
                  // so it sits as a narrower bar over the download bar; its floor is 4 px.
                  float inset = barWidth * 0.2F;
                  rect.set(left + inset, chartBottom - barHeight, right - inset, chartBottom);
                  canvas.drawRoundRect(rect, radius, radius, this.uploadPaint);
               }

               String label = "";
               try {
                  // Both formats use Locale.US, so the day.month label does not depend on the
                  // device locale.
                  Date date = this.isoDateFormat.parse(record.getDate());
                  label = this.shortDateFormat.format(date);
               } catch (Exception e) {
                  // an unparsable date leaves the label empty
               }

               // Drawn 6 px above the bottom edge and centred under the bar, because labelPaint
               // aligns text to the centre.
               canvas.drawText(label, centerX, height - 6.0F, this.labelPaint);
               index++;
            }
         } else {
            throw new NoSuchElementException();
         }
      }
   }

   /** Reports each tapped bar's day: kind 1 marks it, kind 0 when the marked bar is tapped again. */
   public final void setOnBarTappedListener(Function2<? super LocalDate, ? super Integer, Unit> listener) {
      this.onBarTapped = listener;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Without a listener or data the view handles touches like a plain View.
      if (this.onBarTapped == null || this.chartRecords.isEmpty()) {
         return super.onTouchEvent(event);
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
         // The same slots as onDraw: the width divided evenly between the records.
         int index = Math.max(0, Math.min((int) (event.getX() / ((float) this.getWidth() / this.chartRecords.size())), this.chartRecords.size() - 1));
         // Example: with a width of 700 and seven records, x = 350 gives slot 3, and an x past the
         // right edge is clamped to 6. Tapping the marked slot again gives kind 0 and clears the
         // mark; any other slot gives kind 1 and becomes the mark.
         int kind = index == this.markedIndex ? 0 : 1;
         this.markedIndex = kind == 1 ? index : -1;
         // LocalDate.parse accepts every stored date, because setData only keeps records whose
         // date string equals an isoDateFormat output.
         this.onBarTapped.invoke(LocalDate.parse(((TrafficRecord) this.chartRecords.get(index)).getDate()), kind);
      }
      // Returning true for every event, ACTION_DOWN included, keeps this view receiving the rest
      // of the gesture so that ACTION_UP arrives.
      return true;
   }

   public final void setData(List<TrafficRecord> records) {
      (new SimpleDateFormat("yyyy-MM-dd", Locale.US)).format(new Date());
      Calendar.getInstance();
      this.chartRecords.clear();
      // Counts down from 6 to 0, so the loop adds seven days ending with today.
      int daysAgo = 6;

      Iterator<TrafficRecord> iterator;
      // one entry per day for the last seven days, oldest first
      while(-1 < daysAgo) {
         Calendar day = Calendar.getInstance();
         // Field 6 is Calendar.DAY_OF_YEAR; add steps back whole days and carries across month and
         // year boundaries.
         day.add(6, -daysAgo);
         String date = this.isoDateFormat.format(day.getTime());
         iterator = records.iterator();

         TrafficRecord match;
         // A linear search for the first record whose date equals this day; later duplicates and
         // records outside the seven days are ignored.
         do {
            if (!iterator.hasNext()) {
               match = null;
               break;
            }

            match = iterator.next();
         } while(!Objects.equals(match.getDate(), date));

         TrafficRecord record = match;
         if (record == null) {
            // A day with no record becomes a zero-traffic entry, so the chart always has seven
            // slots.
            record = new TrafficRecord(date, 0L, 0L);
         }

         this.chartRecords.add(record);
         --daysAgo;
      }

      // Requests a redraw so onDraw picks up the rebuilt list.
      this.invalidate();
   }
}
