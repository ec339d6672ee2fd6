/*
 * Replaces a run of text with one glyph from the rasterizer's typeface, scaled to the surrounding
 * font. measureWidth, which getSize calls during layout, derives a scale from the paint's font
 * height and the glyph's stored height, stores the scaled width in width and returns it. draw
 * relies on that stored width for its background box. draw picks a paint: the given one when no
 * other character style covers the range, otherwise a cached copy with every covering style
 * applied. It then paints any background colour and draws the glyph's two chars with the glyph
 * typeface swapped in.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;

public final class FontSpan extends ReplacementSpan {
   public final GlyphRasterizer rasterizer;
   public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
   /**
    * Stays -1 until measureWidth runs, and draw uses it as the background rectangle's width, so
    * getSize has to run before draw.
    */
   public short width = -1;
   /**
    * Created on first need and reused by later draws, so styled draws do not allocate a new paint
    * each time.
    */
   public TextPaint cachedPaint;
   /**
    * Ratio of the paint's font height to the glyph's stored height, set by each measureWidth call.
    */
   public float scale = 1.0F;

   public FontSpan(GlyphRasterizer rasterizer) {
      androidx.core.util.Preconditions.checkNotNull(rasterizer, "rasterizer cannot be null");
      this.rasterizer = rasterizer;
   }

   @Override
   public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
      return measureWidth(paint, text, start, end, fontMetricsInt);
   }

   @Override
   public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
      TextPaint textPaint = null;
      boolean onlyThisSpan;
      if (text instanceof Spanned) {
         // A ReplacementSpan is itself a CharacterStyle, so this span shows up in the result. That
         // is why a lone entry equal to this counts the same as no styles.
         CharacterStyle[] styles = ((Spanned)text).getSpans(start, end, CharacterStyle.class);
         if (styles.length == 1) {
            onlyThisSpan = styles[0] == this;
         } else {
            onlyThisSpan = styles.length == 0;
         }

         if (onlyThisSpan) {
            if (paint instanceof TextPaint) {
               textPaint = (TextPaint)paint;
            }
         } else {
            // other character styles apply on top of the given paint
            textPaint = this.cachedPaint;
            if (textPaint == null) {
               textPaint = new TextPaint();
               this.cachedPaint = textPaint;
            }

            // Starts from the caller's paint so the other styles change only the copy and leave
            // the caller's paint as it was.
            textPaint.set(paint);

            for(int i = 0; i < styles.length; ++i) {
               CharacterStyle style = styles[i];
               style.updateDrawState(textPaint);
            }
         }
      } else {
         if (paint instanceof TextPaint) {
            textPaint = (TextPaint)paint;
         }
      }

      // Fills from x to x + width and from top to bottom in the background colour, then restores
      // the paint's colour and style for the glyph draw.
      if (textPaint != null && textPaint.bgColor != 0) {
         float right = x + this.width;
         int color = textPaint.getColor();
         Paint.Style style = textPaint.getStyle();
         textPaint.setColor(textPaint.bgColor);
         textPaint.setStyle(Paint.Style.FILL);
         canvas.drawRect(x, top, right, bottom, textPaint);
         textPaint.setStyle(style);
         textPaint.setColor(color);
      }

      androidx.emoji2.text.EmojiCompat.get().getClass();
      float baseline = (float)y;
      if (textPaint != null) {
         paint = textPaint;
      }

      GlyphRasterizer rasterizer = this.rasterizer;
      GlyphSource source = rasterizer.source;
      Typeface typeface = source.typeface;
      // The typeface is swapped only for this draw and then restored, so text drawn later with the
      // same paint keeps its own font.
      Typeface previousTypeface = paint.getTypeface();
      paint.setTypeface(typeface);
      // Draws two chars starting at index * 2 in source.chars; for example, index 5 draws chars 10
      // and 11.
      canvas.drawText(source.chars, rasterizer.index * 2, 2, x, baseline, paint);
      paint.setTypeface(previousTypeface);
   }

   public final int measureWidth(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
      Paint.FontMetricsInt metrics = this.fontMetrics;
      paint.getFontMetricsInt(metrics);
      // Font height from the paint, for example ascent -40 and descent 10 give 50.
      float height = (float)Math.abs(metrics.descent - metrics.ascent) * 1.0F;
      GlyphRasterizer rasterizer = this.rasterizer;
      FontTable table = rasterizer.getMetadata();
      int offset = table.fieldOffset(14);
      short glyphHeight;
      // fieldOffset returns 0 when the table lacks the field, and then the height reads as 0.
      // Otherwise the value sits at offset + position in the buffer.
      if (offset != 0) {
         glyphHeight = table.buffer.getShort(offset + table.position);
      } else {
         glyphHeight = 0;
      }

      // For example, a font height of 50 over a stored glyph height of 100 gives a scale of 0.5.
      this.scale = height / (float)glyphHeight;
      // the height field is read again but its value is not used
      FontTable heightTable = rasterizer.getMetadata();
      int heightOffset = heightTable.fieldOffset(14);
      if (heightOffset != 0) {
         heightTable.buffer.getShort(heightOffset + heightTable.position);
      }

      FontTable widthTable = rasterizer.getMetadata();
      int widthOffset = widthTable.fieldOffset(12);
      short glyphWidth = 0;
      if (widthOffset != 0) {
         glyphWidth = widthTable.buffer.getShort(widthOffset + widthTable.position);
      }

      // Scaled width, truncated toward zero; a stored width of 120 at scale 0.5 gives 60.
      this.width = (short)(int)((float)glyphWidth * this.scale);
      // Copies the paint's metrics to the caller so the line keeps the surrounding text's height.
      // The caller may pass null when only the width is wanted.
      if (fontMetricsInt != null) {
         fontMetricsInt.ascent = metrics.ascent;
         fontMetricsInt.descent = metrics.descent;
         fontMetricsInt.top = metrics.top;
         fontMetricsInt.bottom = metrics.bottom;
      }

      return this.width;
   }
}
