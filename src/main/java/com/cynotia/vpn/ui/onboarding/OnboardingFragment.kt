/*
 * Runs a five-page first-launch walkthrough: a ViewPager2 holds the illustrations, and one shared
 * panel of title, description, badge, buttons and legal text animates above it. onViewCreated
 * either redirects at once when the onboarding flag is already stored, or hides views, wires
 * insets, the pager, indicators, buttons and legal text, then posts an entrance animation. Each
 * page change goes from onPageSelected to animateIndicatorTo, updateCard (which fades old text out
 * and calls applyCardContent) and animateIllustrationEntrance. Finishing or skipping stores the
 * flag and navigates by whether a token is stored. onDestroyView cancels held animators and nulls
 * the binding, which every deferred callback checks first.
 */
package com.cynotia.vpn.ui.onboarding

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.StatusBarManager
import android.content.ComponentName
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.animation.doOnEnd
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.cynotia.vpn.R
import com.cynotia.vpn.ui.tile.VpnQsTileService

import unnamed.OnboardingAdapter
import unnamed.OnboardingBinding
import unnamed.OnboardingScreen
import unnamed.SecurePrefs

class OnboardingFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; posted runnables and animator listeners
     * test it for null before touching views.
     */
    private var _binding: OnboardingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code that runs while the
     * view exists may use it.
     */
    val binding get() = _binding!!
    /**
     * Created on first access, which needs an attached context; onViewCreated is the first reader.
     */
    private val prefs by lazy { SecurePrefs(requireContext()) }
    /**
     * The two indicator colors are shared by setupIndicators and animateIndicatorTo; the single
     * evaluator blends ARGB ints for every line's color animator.
     */
    companion object {
        private const val C_ACTIVE = 0xFFFFFFFF.toInt()
        private const val C_INACTIVE = 0xFF3D3D3D.toInt()
        private val ARGB_EVALUATOR = ArgbEvaluator()
    }

    /**
     * Curves shared by the card, button and indicator animations; each is a cubic Bézier whose
     * endpoints are fixed at (0,0) and (1,1).
     */
    private val easeOutExpo = PathInterpolator(0.16f, 1.00f, 0.3f, 1f)

    private val easeOutQuart = PathInterpolator(0.25f, 0.46f, 0.45f, 0.94f)

    private val easeInQuart = PathInterpolator(0.50f, 0.00f, 0.75f, 0.00f)
    /**
     * Holds the previously selected page until the end of onPageSelected, so the callback can
     * compare the new position against it to pick a direction.
     */
    private var currentPage = 0

    /**
     * Bottom navigation bar inset in pixels, refreshed by applyInsets on each insets pass.
     */
    private var navBarHeight = 0

    /**
     * Parallel lists: indicatorColorAnimators[i] recolors indicatorViews[i]. setupIndicators fills
     * both together, and animateIndicatorTo indexes one by the other, so they must stay the same
     * length.
     */
    private val indicatorViews = mutableListOf<View>()
    private val indicatorColorAnimators = mutableListOf<ValueAnimator>()

    /**
     * Scale animation for press and release on the next button; each new one cancels the last so
     * two never drive scale at once.
     */
    private var btnScaleAnim: AnimatorSet? = null
    /**
     * Non-null only during the first, fade-down half of a label change; stopIdlePulse reads it so
     * it does not snap alpha to 1 mid-fade.
     */
    private var btnTextAnim: AnimatorSet? = null
    private var idlePulse: ValueAnimator? = null
    /**
     * Once true it is never set back to false, so the entrance end action will not start the pulse
     * again.
     */
    private var pulseStopped = false

    /**
     * Pages in display order. The list size sets the page count, the indicator count and the
     * last-page test; only the second entry sets a badge.
     */
    private val screens = listOf(
        OnboardingScreen(
            title         = "Ваша безопасность —\nнаш приоритет",
            description   = "Мы не храним логи и шифруем все ваши данные. Включите — и забудьте. Мы делаем всё остальное",
            iconRes       = R.drawable.ic_onboarding_security,
            glowRes       = R.drawable.bg_glow_security
        ),
        OnboardingScreen(
            title         = "Никакой рекламы.\nНигде и никогда",
            description   = "YouTube, браузер, соцсети — везде чисто. Мы блокируем рекламу до того, как она успевает загрузиться",
            iconRes       = R.drawable.ic_onboarding_noad,
            glowRes       = R.drawable.bg_glow_noad,
            badge         = "Только с подпиской"
        ),
        OnboardingScreen(
            title         = "Один аккаунт —\nвся семья",
            description   = "Смартфоны, планшеты, ноутбуки близких — все под защитой. Мы бережём каждого клиента",
            iconRes       = R.drawable.ic_onboarding_family,
            glowRes       = R.drawable.bg_glow_family
        ),
        OnboardingScreen(
            title         = "Выбери сам,\nгде работает VPN",
            description   = "Укажи приложения, где нужен VPN. Мы сохраним в тайне, что ты им пользуешься",
            iconRes       = R.drawable.ic_onboarding_apps,
            glowRes       = R.drawable.bg_glow_apps,
            isAccessScreen = true
        ),
        OnboardingScreen(
            title         = "Будьте первыми\nузнавать",
            description   = "Новые серверы, подарки, акции — ничего не пропустите. Только полезное, никакого спама",
            iconRes       = R.drawable.ic_onboarding_notification,
            glowRes       = R.drawable.bg_glow_notification,
            isFinal       = true
        )
    )

    /**
     * Builds OnboardingBinding by hand: each child is looked up by id, and id always holds the id
     * of the current lookup so a failure can name it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_onboarding, container, false)
        var id = R.id.badge_container
        // Every child is required; the id of the first missing one is reported below
        run bind@{
            // return@bind leaves only the run lambda, so control falls through to the throw below
            // with id still holding the missing view's id.
            val badgeContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.bottom_panel
            val bottomPanel = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.btn_next
            val btnNext = ViewBindings.findChildViewById<AppCompatButton>(view, id) ?: return@bind
            id = R.id.btn_skip
            val btnSkip = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.indicator_container
            val indicatorContainer = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@bind
            id = R.id.tv_badge
            val tvBadge = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tv_description
            val tvDescription = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tv_legal
            val tvLegal = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.tv_title
            val tvTitle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@bind
            id = R.id.view_pager
            val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, id) ?: return@bind

            // The root is cast to FrameLayout, so the layout's root must be one or this throws
            // ClassCastException.
            _binding = OnboardingBinding(
                view as FrameLayout, badgeContainer, bottomPanel, btnNext, btnSkip,
                indicatorContainer, tvBadge, tvDescription, tvLegal, tvTitle, viewPager
            )
            // Returning from inside run skips the throw; only a complete binding gets here.
            return binding.root
        }
        // Reached only when a lookup returned null; for example, if tv_legal is absent, id equals
        // R.id.tv_legal here and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A user who has seen onboarding skips the pages: a non-empty auth_token chooses home,
        // otherwise login. Popping onboardingFragment inclusively takes it off the back stack so
        // Back cannot return to it.
        if (prefs.prefs.getBoolean("onboarding_shown", false)) {
            val target = if (!prefs.getSecureString("auth_token").isNullOrEmpty()) {
                R.id.homeFragment
            } else {
                R.id.loginFragment
            }
            findNavController().navigate(
                target, null, NavOptions.Builder()
                    .setPopUpTo(R.id.onboardingFragment, inclusive = true)
                    .build()
            )
            // Returning before any setup keeps animations and listeners from starting on a
            // fragment that is already leaving.
            return
        }

        // The tile request runs 900 ms after the view is created; requestQsTile itself returns
        // early below API 33, after an earlier prompt, or when detached.
        binding.root.postDelayed({ requestQsTile() }, 900)

        // Hardware layers let the alpha and translation animations on these three views redraw
        // from a cached layer; onDestroyView resets them to none.
        listOf(binding.tvTitle, binding.tvDescription, binding.btnNext).forEach {
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        // Must run before the first frame, because runEntranceAnimation animates alpha and
        // translationY back from the offsets set here.
        hideForEntrance()

        // Returning the insets unconsumed lets child views still receive them; applyInsets runs
        // again whenever the insets change.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            applyInsets(windowInsets)
            windowInsets
        }

        setupViewPager()
        setupIndicators()
        setupButton()
        // setupLegalText fills tvLegal before the entrance fades it in.
        setupLegalText()

        // Page 0 is applied without animation: title and description are set and badge and skip
        // are hidden, while the button label and legal text stay as they are.
        applyCardContentSilent(screens[0], 0)

        // Posting defers the entrance until after layout, so the views move from the offsets set
        // in hideForEntrance on a measured view.
        binding.root.post { runEntranceAnimation() }
    }

    /**
     * Converts dp to px with the density; for example, at density 3 with a 48 px navigation bar,
     * the panel's bottom padding is 48 + 72 + 174 = 294 px and the button's bottom margin is 48 +
     * 72 = 120 px.
     */
    private fun applyInsets(windowInsets: WindowInsetsCompat) {
        val insets    = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())

        navBarHeight = navInsets.bottom
        val d = resources.displayMetrics.density

        // Keeps the indicators 12 dp below the status bar inset.
        binding.indicatorContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = insets.top + (12 * d).toInt()
        }

        val paddingPx = (24 * d).toInt()
        binding.bottomPanel.setPadding(
            binding.bottomPanel.paddingLeft,
            binding.bottomPanel.paddingTop,
            binding.bottomPanel.paddingRight,
            navInsets.bottom + paddingPx + (58 * d).toInt()
        )

        binding.btnNext.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = navInsets.bottom + paddingPx
        }
    }

    /**
     * Start delays of 60, 160, 220, 300 and 340 ms stagger the elements from top to bottom; each
     * returns to alpha 1, and the moved ones to translationY 0.
     */
    private fun runEntranceAnimation() {
        // Guards the posted call against a view destroyed before it runs.
        if (_binding == null) return

        val ms = 380L

        binding.indicatorContainer.animate()
            .alpha(1f).translationY(0f)
            .setDuration(ms).setInterpolator(easeOutExpo)
            .setStartDelay(60).start()

        binding.tvTitle.animate()
            .alpha(1f).translationY(0f)
            .setDuration(420).setInterpolator(easeOutExpo)
            .setStartDelay(160).start()

        binding.tvDescription.animate()
            .alpha(1f).translationY(0f)
            .setDuration(420).setInterpolator(easeOutExpo)
            .setStartDelay(220).start()

        // tvLegal is made visible before the fade, since it may have been hidden; its alpha starts
        // at 0 from hideForEntrance.
        binding.tvLegal.isVisible = true
        binding.tvLegal.animate()
            .alpha(1f)
            .setDuration(320).setInterpolator(easeOutExpo)
            .setStartDelay(300).start()

        binding.btnNext.animate()
            .alpha(1f).translationY(0f)
            .setDuration(480).setInterpolator(easeOutExpo)
            .setStartDelay(340)
            .withEndAction {
                if (!pulseStopped) startIdlePulse()
            }
            .start()
    }

    /**
     * badgeContainer and btnSkip get alpha 0 here but no entrance animation; applyCardContent
     * fades them in on the pages that use them. The indicators start 8 dp above their rest
     * position, and the texts and button start below theirs.
     */
    private fun hideForEntrance() {
        val d = resources.displayMetrics.density

        listOf(
            binding.indicatorContainer,
            binding.tvTitle,
            binding.tvDescription,
            binding.tvLegal,
            binding.badgeContainer,
            binding.btnSkip
        ).forEach { it.alpha = 0f }

        binding.indicatorContainer.translationY = -(8 * d)
        binding.tvTitle.translationY = 28 * d
        binding.tvDescription.translationY = 22 * d
        binding.btnNext.alpha = 0f
        binding.btnNext.translationY = 48 * d
    }

    /**
     * Each 2400 ms cycle takes alpha 1 → 0.93 → 1 and restarts forever. The 600 ms start delay
     * applies only before the first cycle.
     */
    private fun startIdlePulse() {
        // Cancelling first leaves only one pulse writing the button's alpha.
        idlePulse?.cancel()

        idlePulse = ValueAnimator.ofFloat(1f, 0.93f, 1f).apply {
            duration      = 2400
            startDelay    = 600
            repeatCount   = ValueAnimator.INFINITE
            repeatMode    = ValueAnimator.RESTART
            interpolator  = easeOutExpo

            addUpdateListener { anim ->
                if (_binding == null) return@addUpdateListener
                binding.btnNext.alpha = anim.animatedValue as Float
            }
            start()
        }
    }

    /**
     * Sets pulseStopped before cancelling, so the entrance end action cannot restart the pulse
     * afterwards.
     */
    private fun stopIdlePulse() {
        pulseStopped = true
        idlePulse?.cancel()
        idlePulse = null

        // During the first half of a label fade, alpha is left to that animation; otherwise it
        // goes back to 1, because the cancelled pulse may have stopped at, say, 0.95.
        if (_binding != null && !isRunning(btnTextAnim)) {
            binding.btnNext.alpha = 1f
        }
    }

    /**
     * False for null, so callers need not check the field first.
     */
    private fun isRunning(set: AnimatorSet?) = set != null && set.isRunning

    private fun setupViewPager() {
        binding.viewPager.adapter = OnboardingAdapter(screens)
        binding.viewPager.offscreenPageLimit = 1
        // Swiping starts off; onNextClicked turns it on at the first press, so only the button
        // leaves page 0.
        binding.viewPager.isUserInputEnabled = false
        // Pages fade with their distance from the center: position 0 is opaque, ±0.5 gives alpha
        // 0.875 and ±1 gives 0.75. translationX is reset to 0 on every call.
        binding.viewPager.setPageTransformer { page, position ->
            val absPos = if (position < 0) -position else position

            page.alpha = 1f - absPos * 0.25f

            page.translationX = 0f
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // currentPage still holds the old page here, so forward is true for a higher or equal
            // index; the field is updated last.
            override fun onPageSelected(position: Int) {
                val forward = position >= currentPage
                animateIndicatorTo(position)
                updateCard(position, animate = true, forward = forward)
                animateIllustrationEntrance(position)
                currentPage = position
            }
        })
    }

    /**
     * Restarts the fade from 0 on the newly selected page's illustration; if its view holder is
     * not found, nothing happens.
     */
    fun animateIllustrationEntrance(position: Int) {
        val iv = illustrationAt(position) ?: return
        iv.animate().cancel()
        iv.alpha = 0f
        iv.animate()
            .alpha(1f)
            .setDuration(300)
            .setInterpolator(easeOutExpo)
            .start()
    }

    /**
     * Without animate, the content is applied at once. With animate, the old text leaves in about
     * 80 ms, and only in onAnimationEnd is the new content applied and faded in, so the swap is
     * never visible.
     */
    fun updateCard(index: Int, animate: Boolean, forward: Boolean = true) {
        val screen = screens[index]

        if (!animate) {
            applyCardContentSilent(screen, index)
            return
        }

        val d = resources.displayMetrics.density

        // Forward moves the outgoing text up by 10 dp, backward moves it down; at density 2 that
        // is -20 or 20 px.
        val outY = if (forward) -(10 * d) else (10 * d)
        val outX = if (forward) (20 * d) else -(20 * d)

        // Cancelling the view property animations, such as the entrance, keeps them from
        // overriding the values this set drives.
        binding.tvTitle.animate().cancel()
        binding.tvDescription.animate().cancel()

        val out = AnimatorSet().apply {
            playTogether(
                oa(binding.tvTitle, "alpha", 1f, 0f, 80, easeInQuart),
                oa(binding.tvDescription, "alpha", 1f, 0f, 70, easeInQuart, delay = 10),
                oa(binding.tvTitle, "translationY", 0f, outY, 80, easeInQuart),
                oa(binding.tvDescription, "translationY", 0f, outY, 70, easeInQuart, delay = 10)
            )
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: android.animation.Animator) {
                    // The out-animation can end after onDestroyView, so the binding is checked
                    // before touching views.
                    if (_binding == null) return

                    applyCardContent(screen, index)
                    binding.tvTitle.translationY = outX
                    binding.tvDescription.translationY = outX

                    // The in-animations start from each text's current translationY and settle at
                    // 0, with the description 55 ms behind the title.
                    AnimatorSet().apply {
                        playTogether(
                            oa(binding.tvTitle, "alpha", 0f, 1f, 240, easeOutExpo),
                            oa(binding.tvDescription, "alpha", 0f, 1f, 220, easeOutExpo, delay = 55),
                            oa(binding.tvTitle, "translationY", binding.tvTitle.translationY, 0f, 260, easeOutExpo),
                            oa(binding.tvDescription, "translationY", binding.tvDescription.translationY, 0f, 240, easeOutExpo, delay = 55)
                        )
                        start()
                    }
                }
            })
        }
        out.start()
    }

    /**
     * Sets the text at once, then drives the badge, button label, skip button and legal text from
     * the screen and its index. A view is shown only when its alpha is below 0.5 and hidden only
     * when above 0.1, so repeated calls for an unchanged state start nothing.
     */
    fun applyCardContent(screen: OnboardingScreen, index: Int) {
        binding.tvTitle.text = screen.title
        binding.tvDescription.text = screen.description

        val totalPages = screens.size
        val isFirst = index == 0
        val isLast = index == totalPages - 1

        if (screen.badge.isNotEmpty()) {
            binding.tvBadge.text = screen.badge
            // The badge grows from 0.88 scale to 1 while it fades in.
            if (binding.badgeContainer.alpha < 0.5f) {
                binding.badgeContainer.scaleX = 0.88f
                binding.badgeContainer.scaleY = 0.88f
                binding.badgeContainer.isVisible = true
                oa(binding.badgeContainer, "alpha", 0f, 1f, 260, easeOutExpo).start()
                binding.badgeContainer.animate()
                    .scaleX(1f).scaleY(1f)
                    .setDuration(280).setInterpolator(easeOutExpo).start()
            }
        } else {
            if (binding.badgeContainer.alpha > 0.1f) {
                oa(binding.badgeContainer, "alpha", 1f, 0f, 160, easeInQuart).apply {
                    addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(a: android.animation.Animator) {
                            // The view becomes GONE only after the fade has finished.
                            if (_binding != null) binding.badgeContainer.isVisible = false
                        }
                    })
                    start()
                }
            }
        }

        // With five screens, index 0 gets the first label, index 4 the last-page label, and
        // indexes 1 to 3 the middle one.
        val newLabel = when {
            isFirst -> "Принять"
            isLast -> "Разрешить уведомления"
            else -> "Далее"
        }
        // Comparing with the current text skips the label animation between two middle pages.
        if (binding.btnNext.text.toString() != newLabel) {
            animateButtonText(newLabel)
        }

        if (isLast) {
            if (binding.btnSkip.alpha < 0.5f) {
                binding.btnSkip.isVisible = true
                oa(binding.btnSkip, "alpha", 0f, 1f, 260, easeOutExpo, delay = 60).start()
            }
        } else {
            if (binding.btnSkip.alpha > 0.1f) {
                // Fading from the current alpha avoids a jump if a fade-in was still running.
                oa(binding.btnSkip, "alpha", binding.btnSkip.alpha, 0f, 160, easeInQuart).apply {
                    addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(a: android.animation.Animator) {
                            if (_binding != null) binding.btnSkip.isVisible = false
                        }
                    })
                    start()
                }
            }
        }

        // The legal text shows only on the first page, so going back to page 0 brings it back.
        if (isFirst && binding.tvLegal.alpha < 0.5f) {
            binding.tvLegal.isVisible = true
            oa(binding.tvLegal, "alpha", 0f, 1f, 240, easeOutQuart).start()
        } else if (!isFirst && binding.tvLegal.alpha > 0.1f) {
            oa(binding.tvLegal, "alpha", binding.tvLegal.alpha, 0f, 160, easeInQuart).apply {
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(a: android.animation.Animator) {
                        if (_binding != null) binding.tvLegal.isVisible = false
                    }
                })
                start()
            }
        }

    }

    /**
     * isInvisible keeps badge and skip in the layout while hidden, unlike the GONE used after an
     * animated fade. Alpha 0 makes applyCardContent's checks treat them as hidden.
     */
    private fun applyCardContentSilent(screen: OnboardingScreen, index: Int) {
        binding.tvTitle.text = screen.title
        binding.tvDescription.text = screen.description
        binding.badgeContainer.isInvisible = true
        binding.badgeContainer.alpha = 0f
        binding.btnSkip.isInvisible = true
        binding.btnSkip.alpha = 0f
    }

    /**
     * Relies on ViewPager2's first child being its RecyclerView. Returns null if it is not, if no
     * view holder is attached for the position, or if the item has no iv_illustration.
     */
    private fun illustrationAt(position: Int): ImageView? {
        val rv = binding.viewPager.getChildAt(0) as? RecyclerView ?: return null
        return rv.findViewHolderForAdapterPosition(position)
            ?.itemView?.findViewById(R.id.iv_illustration)
    }

    /**
     * Both touch listeners return false, so the event still reaches the view's own handling and
     * the click listeners set below fire.
     */
    private fun setupButton() {
        binding.btnNext.setOnTouchListener { v, event ->
            when (event.action) {
                // A press also stops the idle pulse, through springPress.
                MotionEvent.ACTION_DOWN -> springPress(v)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> springRelease(v)
            }
            false
        }

        binding.btnSkip.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().cancel()
                    // Skip shrinks to 0.93 in 80 ms on press and springs back with overshoot on
                    // release or cancel.
                    v.animate().scaleX(0.93f).scaleY(0.93f).setDuration(80)
                        .setInterpolator(easeInQuart).start()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().cancel()
                    v.animate().scaleX(1f).scaleY(1f)
                        .setDuration(340)
                        .setInterpolator(OvershootInterpolator(2f)).start()
                }
            }
            false
        }

        binding.btnNext.setOnClickListener { onNextClicked() }
        binding.btnSkip.setOnClickListener { onSkipClicked() }
    }

    /**
     * Starts from the current scale, so a press during a release continues without a jump; it
     * shrinks to 0.91 in 100 ms with a keyboard-tap haptic.
     */
    private fun springPress(v: View) {
        stopIdlePulse()
        btnScaleAnim?.cancel()

        v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)

        btnScaleAnim = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", v.scaleX, 0.91f),
                ObjectAnimator.ofFloat(v, "scaleY", v.scaleY, 0.91f)
            )
            duration     = 100
            interpolator = easeInQuart
            start()
        }
    }

    /**
     * Overshoot tension 2.5 lets the scale pass 1 before it settles there over 420 ms.
     */
    private fun springRelease(v: View) {
        btnScaleAnim?.cancel()

        btnScaleAnim = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", v.scaleX, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", v.scaleY, 1f)
            )
            duration     = 420
            interpolator = OvershootInterpolator(2.5f)
            start()
        }
    }

    /**
     * The first press on page 0 enables swiping once, and termsAccepted keeps that from repeating.
     * Before the last page it advances by one; on the last page it requests the notification
     * permission and completes onboarding.
     */
    private fun onNextClicked() {
        val current = binding.viewPager.currentItem

        if (current == 0 && !termsAccepted) {
            termsAccepted = true
            binding.viewPager.isUserInputEnabled = true
        }

        if (current < screens.size - 1) {
            // Selecting the next item fires onPageSelected, which updates the card, indicators and
            // illustration.
            binding.viewPager.setCurrentItem(current + 1)
        } else {
            requestNotificationPermission()
            completeOnboarding()
        }
    }

    /**
     * Works in two phases: alpha falls to 0.80 in 65 ms, the label is swapped at the bottom, then
     * alpha rises to 1 in 220 ms.
     */
    private fun animateButtonText(nextLabel: String) {
        btnTextAnim?.cancel()
        // Once the pulse is stopped, the fade starts from the button's real alpha; before that it
        // starts from 1.
        val startAlpha = if (pulseStopped) binding.btnNext.alpha else 1f
        btnTextAnim = AnimatorSet().apply {
            play(oa(binding.btnNext, "alpha", startAlpha, 0.80f, 65, easeInQuart))
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: android.animation.Animator) {
                    if (_binding == null) return
                    binding.btnNext.text = nextLabel
                    // Cleared before the second phase, so isRunning(btnTextAnim) in stopIdlePulse
                    // is false while the button fades back in.
                    btnTextAnim = null
                    AnimatorSet().apply {
                        play(oa(binding.btnNext, "alpha", 0.80f, 1f, 220, easeOutExpo))
                        doOnEnd { if (_binding != null) pulseStopped = true }
                        start()
                    }
                }
            })
            start()
        }
    }

    /**
     * Set once at the first press on page 0 and read only in onNextClicked.
     */
    private var termsAccepted = false

    private fun onSkipClicked() {
        completeOnboarding()
    }

    /**
     * Old views and animators are cleared first, so a repeat call does not add duplicate lines.
     * Each line has width 0 and weight 1, so the lines share the row equally; lines are 8 dp apart
     * (4 dp on each side) and the outer edges have no margin.
     */
    private fun setupIndicators() {
        binding.indicatorContainer.removeAllViews()
        indicatorViews.clear()
        indicatorColorAnimators.clear()
        val d = resources.displayMetrics.density
        val lineHeightPx = (3 * d).toInt()

        repeat(screens.size) { i ->
            val lp = LinearLayout.LayoutParams(0, lineHeightPx, 1f).apply {
                leftMargin  = if (i == 0) 0 else (4 * d).toInt()
                rightMargin = if (i == screens.size - 1) 0 else (4 * d).toInt()
            }

            val line = View(requireContext()).apply {
                layoutParams = lp

                setLayerType(View.LAYER_TYPE_HARDWARE, null)

                setBackgroundColor(if (i == 0) C_ACTIVE else C_INACTIVE)
            }

            binding.indicatorContainer.addView(line)
            indicatorViews.add(line)

            // One reusable color animator per line; animateIndicatorTo sets its endpoints with
            // setObjectValues before each start.
            val ca = ValueAnimator.ofObject(ARGB_EVALUATOR, C_INACTIVE, C_ACTIVE).apply {
                duration     = 280
                interpolator = easeOutQuart
                addUpdateListener { anim ->
                    line.setBackgroundColor(anim.animatedValue as Int)
                }
            }
            indicatorColorAnimators.add(ca)
        }
    }

    /**
     * Every line animates on each change: the selected line goes from the inactive to the active
     * color and to 1.6× height, and every other line goes from active to inactive at 1×. Endpoints
     * are fixed, not taken from the current color.
     */
    fun animateIndicatorTo(position: Int) {
        indicatorViews.forEachIndexed { index, line ->
            val isActive = index == position
            indicatorColorAnimators[index].apply {
                cancel()
                setObjectValues(
                    if (isActive) C_INACTIVE else C_ACTIVE,
                    if (isActive) C_ACTIVE   else C_INACTIVE
                )
                start()
            }
            line.animate().cancel()
            line.animate()
                .scaleY(if (isActive) 1.6f else 1f)
                .setDuration(280)
                .setInterpolator(easeOutExpo)
                .start()
        }
    }

    /**
     * Each span is placed by searching fullText for its phrase, so each phrase must appear in the
     * sentence exactly as written; otherwise indexOf gives -1 and setSpan rejects the range.
     */
    private fun setupLegalText() {
        val fullText   = "Нажав на кнопку вы соглашаетесь с политикой конфиденциальности и офертой"
        val ss         = SpannableString(fullText)

        val privacyWord = "политикой конфиденциальности"
        val privacyStart = fullText.indexOf(privacyWord)
        val privacyEnd   = privacyStart + privacyWord.length
        ss.setSpan(
            LegalSpan("privacy"),
            privacyStart, privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val offerWord  = "офертой"
        val offerStart = fullText.indexOf(offerWord)
        val offerEnd   = offerStart + offerWord.length
        ss.setSpan(
            LegalSpan("offer"),
            offerStart, offerEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvLegal.text = ss
        // LinkMovementMethod sends taps on the text to the ClickableSpans, and the transparent
        // highlight hides the tint shown on a tap.
        binding.tvLegal.movementMethod = LinkMovementMethod.getInstance()
        binding.tvLegal.highlightColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Draws its phrase underlined in a fixed color of its own, whatever the TextView's link color
     * is.
     */
    private inner class LegalSpan(private val url: String) : ClickableSpan() {
        /**
         * A click gives haptic feedback and opens the sheet for this span; url is the sheet's mode,
         * PrivacyPolicyBottomSheet.MODE_PRIVACY or MODE_OFFER.
         */
        override fun onClick(widget: View) {
            hapticTap()
            // Shown through childFragmentManager, so the sheet belongs to this fragment.
            PrivacyPolicyBottomSheet().apply { arguments = bundleOf(PrivacyPolicyBottomSheet.ARG_MODE to url) }
                .show(childFragmentManager, PrivacyPolicyBottomSheet.TAG)
        }
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = true
            ds.color = 0xB3FFFFFF.toInt()
        }
    }

    private fun completeOnboarding() {
        stopIdlePulse()
        // The flag is written before navigating, so the next onViewCreated takes the redirect
        // branch.
        prefs.prefs.edit { putBoolean("onboarding_shown", true) }

        // Without a stored token the first run signs in first, as a later start without one does.
        if (prefs.getSecureString("auth_token").isNullOrEmpty()) {
            findNavController().navigate(R.id.loginFragment, null, NavOptions.Builder().setPopUpTo(R.id.onboardingFragment, true).build())
        } else {
            // With a token, the nav graph action is used, so its options come from the graph.
            findNavController().navigate(R.id.action_onboarding_to_home)
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                1001
            )
        }
    }

    /**
     * Returns whether the request was made; its posted caller ignores the result.
     */
    private fun requestQsTile(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        if (prefs.prefs.getBoolean("qs_tile_prompt_shown", false)) return false
        // This runs 900 ms after posting, so the fragment may be detached by then and context
        // null.
        val ctx = context ?: return false
        return try {
            // The flag is stored only after the request call succeeds, so a failure leaves it to
            // retry on a later launch. The result callback is empty and runs on the main thread.
            val sbm = ctx.getSystemService(StatusBarManager::class.java) ?: return false
            sbm.requestAddTileService(
                ComponentName(ctx, VpnQsTileService::class.java),
                ctx.getString(R.string.app_name),
                Icon.createWithResource(ctx, R.drawable.ic_shield),
                ctx.mainExecutor,
                { }
            )
            prefs.prefs.edit { putBoolean("qs_tile_prompt_shown", true) }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun hapticTap() {
        binding.root.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY
        )
    }

    /**
     * Builds an ObjectAnimator on a float property named by string, such as "alpha" or
     * "translationY", without starting it; callers start it or add it to a set.
     */
    fun oa(
        target: View, prop: String,
        from: Float, to: Float,
        durationMs: Long,
        interpolator: PathInterpolator,
        delay: Long = 0
    ): ObjectAnimator =
        ObjectAnimator.ofFloat(target, prop, from, to).apply {
            duration     = durationMs
            this.interpolator = interpolator
            startDelay   = delay
        }

    /**
     * Cancels the animators held in fields so their listeners stop, then resets the hardware
     * layers. The nested pair is ((tvTitle, tvDescription), btnNext), so a holds the first two
     * views. The binding is nulled last, after super, so callbacks that still fire see null and
     * return.
     */
    override fun onDestroyView() {
        btnScaleAnim?.cancel()
        btnTextAnim?.cancel()
        idlePulse?.cancel()

        indicatorColorAnimators.forEach { it.cancel() }
        indicatorColorAnimators.clear()

        (_binding?.tvTitle to _binding?.tvDescription to _binding?.btnNext).let { (a, b) ->
            listOf(a?.first, a?.second, b).forEach { it?.setLayerType(View.LAYER_TYPE_NONE, null) }
        }
        // The indicator lines get the same layer reset as the three views above.
        indicatorViews.forEach { it.setLayerType(View.LAYER_TYPE_NONE, null) }

        super.onDestroyView()
        _binding = null
    }
}
