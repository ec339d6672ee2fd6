/*
 * Drives a login screen with three sign-in routes: Google, a Telegram bot, and an email address
 * confirmed by a six-digit one-time code. Button handlers call AuthViewModel, and observeViewModel
 * reacts to its authState flow: OtpSent swaps the email step for the code step, TelegramPending
 * opens a dialog, and Success navigates home. A hidden text field holds the typed code, and a
 * TextWatcher mirrors it into six cell views and submits it once it is complete. The flags
 * otpVerifying, pendingOtpCode and otpSuccessPlaying tie each verification request to the state
 * that answers it. Most of the remaining code is view animation built from property animators,
 * ObjectAnimator and spring animations.
 */
package com.cynotia.vpn.ui.login

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Path
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.cynotia.vpn.R
import com.cynotia.vpn.ui.common.AppDialogs
import com.cynotia.vpn.ui.common.BannerType
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.collectLatest

import unnamed.AuthState
import unnamed.FragmentLoginBinding
import unnamed.showBanner

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the fragment
     * has a view.
     */
    private var _binding: FragmentLoginBinding? = null
    /**
     * Throws when read outside that window, for example from a delayed callback that fires after
     * onDestroyView. Late callbacks in animateOtpSuccess check _binding first for this reason.
     */
    private val binding get() = this._binding!!
    /**
     * Scoped to this fragment, so the ViewModel and its authState outlive a recreated view but not
     * the fragment.
     */
    private val viewModel: AuthViewModel by viewModels()

    /**
     * Email the current code was sent to. It is set by showOtpStep and cleared by
     * resetToEmailStep, and updateOtpCells submits nothing while it is null.
     */
    private var otpEmail: String? = null
    /**
     * True from the moment a full code is submitted until a Success or Error state arrives. It
     * blocks a second submit in the meantime.
     */
    private var otpVerifying = false
    /**
     * The code awaiting verification. If it is present when Success arrives, the success animation
     * plays instead of an immediate navigation.
     */
    private var pendingOtpCode: String? = null
    /**
     * Set while animateOtpSuccess runs so that a repeated Success does not start the animation
     * again. It is reset on Error, on entering the code step and on going back.
     */
    private var otpSuccessPlaying = false
    /**
     * Mirrors the email field's focus, so the focus listener and the keyboard-insets listener
     * animate only on a real change.
     */
    private var emailFocused = false
    /**
     * The single running alpha pulse on the active code cell, kept so that stopActiveCellPulse can
     * cancel it.
     */
    private var activeCellPulse: ObjectAnimator? = null

    /**
     * Each interpolator is a cubic Bézier from (0,0) to (1,1). Here the first control point has y
     * 1.56, so the curve rises above 1 and overshoots the target before settling.
     */
    private val springOut by lazy {
        PathInterpolator(Path().apply {
            moveTo(0f, 0f)
            cubicTo(0.34f, 1.56f, 0.64f, 1f, 1f, 1f)
        })
    }
    /**
     * Both control points stay inside 0..1 vertically, so the curve rises fast and eases into the
     * end without overshoot.
     */
    private val smoothOut by lazy {
        PathInterpolator(Path().apply {
            moveTo(0f, 0f)
            cubicTo(0.25f, 0.46f, 0.45f, 0.94f, 1f, 1f)
        })
    }
    /**
     * The first control point has y 0 and the second y 1, so motion starts slowly and ends slowly.
     * It is used for views leaving the screen.
     */
    private val sharpIn by lazy {
        PathInterpolator(Path().apply {
            moveTo(0f, 0f)
            cubicTo(0.4f, 0f, 0.6f, 1f, 1f, 1f)
        })
    }

    /**
     * List order is digit order: cell i shows character i of etOtpHidden. Read from the current
     * binding each time, so a recreated view gets its own cells.
     */
    private val otpCells
        get() = listOf(
            binding.otpCell0, binding.otpCell1, binding.otpCell2,
            binding.otpCell3, binding.otpCell4, binding.otpCell5
        )

    /**
     * Registered during construction, because the Activity Result API requires launchers to be
     * registered before the fragment is created.
     */
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK reaches this point; any other result code ends silently. getResult
            // rethrows a failed sign-in as ApiException, which is handled below.
            try {
                val token = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    .getResult(ApiException::class.java)?.idToken
                // A null idToken produces an error banner instead of a login call.
                if (token != null) viewModel.loginWithGoogle(token)
                else showBanner("Google: нет токена", BannerType.ERROR, 2600L)
            } catch (e: ApiException) {
                // Status 10 gets its own configuration message and 12501 gets no banner at all.
                // Any other status shows its number, so status 7, for example, gives the generic
                // text ending in 7.
                val msg = when (e.statusCode) {
                    10 -> "Ошибка конфигурации Google (код 10)"
                    12501 -> null
                    else -> "Google ошибка: ${e.statusCode}"
                }
                msg?.let { showBanner(it, BannerType.ERROR, 2600L) }
            }
        }
    }

    /**
     * Lazy because requireActivity and getString need an attached fragment; the first use is a
     * Google button click. Requesting an ID token with the configured client id is what lets
     * idToken above be non-null.
     */
    private val googleSignInClient by lazy {
        GoogleSignIn.getClient(
            requireActivity(),
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_client_id))
                .requestEmail()
                .build()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root itself.
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These setup calls only install listeners and a collector. Collection starts once the
        // view lifecycle reaches STARTED, by which point every view is wired.
        setupButtons()
        setupEmailFocusAnimation()
        setupKeyboardListener()
        setupOtpCellInput()
        observeViewModel()
        playEntranceAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pulse is stopped before _binding is cleared, because stopActiveCellPulse reads the
        // cells through binding.
        stopActiveCellPulse()
        _binding = null
    }

    private fun hideKeyboard(view: View) {
        val imm = requireContext().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(view: View) {
        val imm = requireContext().getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // showSoftInput is posted so that it runs after a focus request made just before it has
        // been processed.
        view.post { imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    }

    private fun observeViewModel() {
        // launchWhenStarted suspends collection while the view is below STARTED. collectLatest
        // would cancel a handler when a newer state arrives, but every branch here is synchronous.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.authState.collectLatest { state ->
                val isOtpVisible = binding.layoutOtpStep.visibility == View.VISIBLE
                // The main spinner shows only for Loading on the email step. On the code step,
                // progressBarOtp is used instead: updateOtpCells shows it, and any non-Loading
                // state hides it.
                binding.progressBar.visibility =
                    if (state is AuthState.Loading && !isOtpVisible) View.VISIBLE else View.GONE
                if (state !is AuthState.Loading) binding.progressBarOtp.visibility = View.GONE
                when (state) {
                    is AuthState.Success -> {
                        // A Success while the code step is visible with a pending code means a
                        // code verification succeeded, so the success animation plays and
                        // navigates by itself. Any other Success navigates at once if the fragment
                        // is attached. That covers Google, Telegram, or a repeat during the
                        // animation.
                        val verifiedCode = pendingOtpCode
                        if (isOtpVisible && verifiedCode != null && !otpSuccessPlaying) {
                            otpSuccessPlaying = true
                            otpVerifying = false
                            pendingOtpCode = null
                            binding.progressBarOtp.visibility = View.GONE
                            animateOtpSuccess(verifiedCode)
                        } else if (isAdded) {
                            try {
                                // Exceptions from navigate are caught and dropped, so a navigation
                                // that cannot run leaves the screen as it is.
                                findNavController().navigate(R.id.action_login_to_home, null)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    is AuthState.OtpSent -> showOtpStep(state.email)
                    is AuthState.TelegramPending -> showTgPendingDialog(state.data.botUrl, state.data.instruction)
                    is AuthState.Error -> {
                        // An error ends any success sequence. If a code was being verified, the
                        // cells shake and clear so that a new code can be typed. The banner is
                        // shown either way.
                        otpSuccessPlaying = false
                        if (otpVerifying) {
                            otpVerifying = false
                            pendingOtpCode = null
                            binding.progressBarOtp.visibility = View.GONE
                            shakeOtpError()
                        }
                        showBanner(state.message, BannerType.ERROR)
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun playEntranceAnimation() {
        val views = listOf(
            binding.groupTop, binding.btnGoogle, binding.dividerOr,
            binding.containerEmail, binding.btnTelegram, binding.tvTerms
        )
        // Every view starts transparent and 32 px lower. The stagger below is 65 ms per view, so
        // index 5 starts at 60 + 5 × 65 = 385 ms and ends at 805 ms.
        views.forEach { view ->
            view.alpha = 0f
            view.translationY = 32f
        }
        // Only groupTop also starts scaled down. For the other views, scaling to 1 changes
        // nothing.
        binding.groupTop.scaleX = 0.85f
        binding.groupTop.scaleY = 0.85f
        views.forEachIndexed { index, view ->
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            view.animate().alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
                .setStartDelay(60L + index * 65L).setDuration(420L).setInterpolator(springOut)
                .withEndAction { view.setLayerType(View.LAYER_TYPE_NONE, null) }.start()
        }
        // groupTop gets a further scale-to-1 run of 520 ms with the same 60 ms delay.
        binding.groupTop.animate().scaleX(1f).scaleY(1f).setStartDelay(60L).setDuration(520L).setInterpolator(springOut).start()
    }

    private fun setupButtons() {
        // Press animations take over touch handling on these buttons. Clicks still arrive because
        // addPressAnimation calls performClick on ACTION_UP.
        addPressAnimation(binding.btnGoogle)
        addPressAnimation(binding.btnTelegram)
        addPressAnimation(binding.btnSendArrow)
        binding.btnGoogle.setOnClickListener {
            // Signing out first clears the cached Google account, so the account chooser is
            // offered on each press. The launch runs whether sign-out succeeded or failed.
            googleSignInClient.signOut().addOnCompleteListener {
                googleSignInLauncher.launch(googleSignInClient.signInIntent)
            }
        }
        binding.btnTelegram.setOnClickListener { viewModel.loginWithTelegram() }
        binding.btnSendArrow.setOnClickListener { sendEmail() }
        // Returning true consumes every editor action, whatever its id, after submitting.
        binding.etEmail.setOnEditorActionListener { _, _, _ -> sendEmail(); true }
        binding.btnOtpBack.setOnClickListener { resetToEmailStep() }
        binding.tvChangeEmail.setOnClickListener { resetToEmailStep() }
        binding.tvRegister.setOnClickListener { findNavController().navigate(R.id.action_login_to_register) }
    }

    private fun setupEmailFocusAnimation() {
        binding.etEmail.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus == emailFocused) return@setOnFocusChangeListener
            emailFocused = hasFocus
            animateEmailFocus(hasFocus)
        }
        // A tap anywhere on the container focuses the field and opens the keyboard.
        binding.containerEmail.setOnClickListener {
            binding.etEmail.requestFocus()
            showKeyboard(binding.etEmail)
        }
    }

    private fun setupKeyboardListener() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // When the keyboard closes on the email step while the field still counts as focused,
            // focus is dropped and the layout restored. emailFocused is set before clearFocus so
            // the focus listener sees no change and does not animate a second time.
            if (!imeVisible && binding.layoutOtpStep.visibility != View.VISIBLE && emailFocused) {
                emailFocused = false
                binding.etEmail.clearFocus()
                animateEmailFocus(false)
            }
            // Insets are returned unchanged, so nothing is consumed for child views.
            insets
        }
    }

    /**
     * When focused, groupTop rises 72 px and fades, the other views drop 72 px and fade, and the
     * send arrow spins in; unfocusing reverses this with springs. Views end INVISIBLE rather than
     * GONE, so they keep their space and the email field does not move.
     */
    private fun animateEmailFocus(focused: Boolean) {
        val topShift = if (focused) -72f else 0f
        val otherShift = if (focused) 72f else 0f
        val topAlpha = if (focused) 0f else 1f
        binding.groupTop.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        if (focused) {
            binding.groupTop.animate().alpha(topAlpha).translationY(topShift).setDuration(320L)
                .setInterpolator(sharpIn).withEndAction {
                    binding.groupTop.visibility = View.INVISIBLE
                    binding.groupTop.setLayerType(View.LAYER_TYPE_NONE, null)
                }.start()
        } else {
            binding.groupTop.visibility = View.VISIBLE
            // On return, position uses a spring while alpha uses a timed fade, as two separate
            // animators on one view.
            springTranslationY(binding.groupTop, 0f, stiffness = 220f, damping = 0.72f)
            binding.groupTop.animate().alpha(1f).setDuration(260L).setInterpolator(smoothOut)
                .withEndAction { binding.groupTop.setLayerType(View.LAYER_TYPE_NONE, null) }.start()
        }
        val otherViews = listOf(binding.btnGoogle, binding.dividerOr, binding.btnTelegram, binding.tvTerms)
        otherViews.forEachIndexed { index, view ->
            val delay = if (focused) index * 35L else (otherViews.size - 1 - index) * 28L
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            if (focused) {
                view.animate().alpha(0f).translationY(otherShift).setStartDelay(delay).setDuration(300L)
                    .setInterpolator(sharpIn).withEndAction {
                        view.visibility = View.INVISIBLE
                        view.setLayerType(View.LAYER_TYPE_NONE, null)
                    }.start()
            } else {
                view.visibility = View.VISIBLE
                view.animate().alpha(1f).setStartDelay(delay).setDuration(260L).setInterpolator(smoothOut)
                    .withEndAction { view.setLayerType(View.LAYER_TYPE_NONE, null) }.start()
                // Stiffness grows down the list as 180, 200, 220 and 240, so lower views settle
                // faster.
                springTranslationY(view, 0f, stiffness = 180f + index * 20f, damping = 0.75f, delay = delay)
            }
        }
        if (focused) {
            binding.btnSendArrow.visibility = View.VISIBLE
            // The arrow is reset to small, clear and turned −180° before animating, so it always
            // starts from the same pose, even if an exit was cut short.
            binding.btnSendArrow.scaleX = 0.2f
            binding.btnSendArrow.scaleY = 0.2f
            binding.btnSendArrow.alpha = 0f
            binding.btnSendArrow.rotation = -180f
            binding.btnSendArrow.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.btnSendArrow.animate().alpha(1f).rotation(0f).setDuration(340L).setStartDelay(100L).setInterpolator(springOut).start()
            // Scale uses a spring while alpha and rotation use the property animator. Both wait
            // the same 100 ms.
            springScale(binding.btnSendArrow, 1f, stiffness = 280f, damping = 0.62f, delay = 100L)
        } else {
            // The exit turns to +180°. With the entry starting from −180°, the arrow keeps
            // spinning in the same direction.
            binding.btnSendArrow.animate().alpha(0f).scaleX(0.2f).scaleY(0.2f).rotation(180f).setDuration(200L).setInterpolator(sharpIn).withEndAction {
                binding.btnSendArrow.visibility = View.INVISIBLE
                binding.btnSendArrow.setLayerType(View.LAYER_TYPE_NONE, null)
            }.start()
        }
    }

    private fun sendEmail() {
        // Null text and surrounding spaces both reduce to an empty string, which the first branch
        // catches.
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()
        when {
            email.isEmpty() -> showBanner("Введите email", BannerType.WARNING, 2600L)
            !email.contains("@") || !email.contains(".") ->
                showBanner("Некорректный email", BannerType.WARNING, 2600L)
            else -> {
                hideKeyboard(binding.etEmail)
                // If the request succeeds, AuthState.OtpSent arrives and observeViewModel calls
                // showOtpStep.
                viewModel.sendEmailOtp(email)
            }
        }
    }

    private fun showOtpStep(email: String) {
        // All code-step flags and cell visuals are reset first, so entering the step again after
        // an error or a back press starts clean.
        otpEmail = email
        otpSuccessPlaying = false
        otpVerifying = false
        pendingOtpCode = null
        binding.tvOtpEmail.text = email
        stopActiveCellPulse()
        otpCells.forEach { tv ->
            tv.text = ""
            tv.scaleX = 1f
            tv.scaleY = 1f
            tv.alpha = 1f
            tv.translationX = 0f
            tv.translationY = 0f
            tv.setBackgroundResource(R.drawable.bg_otp_cell_empty)
            tv.setTextColor(Color.WHITE)
        }
        otpCells.getOrNull(0)?.setBackgroundResource(R.drawable.bg_otp_cell_active)
        // If the field held digits, clearing it runs updateOtpCells with an empty string, which
        // marks cell 0 active. Nothing is submitted at length 0.
        binding.etOtpHidden.text?.clear()
        binding.ivOtpSuccess.visibility = View.GONE
        binding.ivOtpSuccess.alpha = 0f
        binding.ivOtpSuccess.scaleX = 0.2f
        binding.ivOtpSuccess.scaleY = 0.2f
        binding.layoutEmailStep.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // The email step slides left and fades over 260 ms. Its end action brings the code step in
        // from 80 px to the right, and 200 ms later the cells pop in one by one and the keyboard
        // opens.
        binding.layoutEmailStep.animate().alpha(0f).translationX(-60f).setDuration(260L).setInterpolator(sharpIn).withEndAction {
            binding.layoutEmailStep.visibility = View.GONE
            binding.layoutEmailStep.setLayerType(View.LAYER_TYPE_NONE, null)
            binding.layoutOtpStep.translationX = 80f
            binding.layoutOtpStep.alpha = 0f
            binding.layoutOtpStep.visibility = View.VISIBLE
            binding.layoutOtpStep.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.layoutOtpStep.animate().alpha(1f).setDuration(280L).setInterpolator(smoothOut).start()
            springTranslationY(binding.layoutOtpStep, 0f, stiffness = 240f, damping = 0.78f)
            SpringAnimation(binding.layoutOtpStep, DynamicAnimation.TRANSLATION_X, 0f).apply {
                spring = SpringForce(0f).apply {
                    stiffness = 300f
                    dampingRatio = 0.72f
                }
            }.start()
            binding.layoutOtpStep.postDelayed({
                // The hardware layer on the whole step is dropped before each cell takes its own
                // layer for the pop-in.
                binding.layoutOtpStep.setLayerType(View.LAYER_TYPE_NONE, null)
                otpCells.forEachIndexed { index, cell ->
                    cell.alpha = 0f
                    cell.scaleX = 0.7f
                    cell.scaleY = 0.7f
                    cell.translationY = 28f
                    cell.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    // Cells start 55 ms apart, so cell 5 starts 275 ms after this callback.
                    cell.postDelayed({
                        cell.animate().alpha(1f).translationY(0f).setDuration(300L).setInterpolator(smoothOut).start()
                        springScale(cell, 1f, stiffness = 450f, damping = 0.65f)
                        cell.postDelayed({ cell.setLayerType(View.LAYER_TYPE_NONE, null) }, 400L)
                    }, index * 55L)
                }
                binding.etOtpHidden.requestFocus()
                showKeyboard(binding.etOtpHidden)
                // Waits 6 × 55 + 100 = 430 ms, the stagger plus a margin, then pulses cell 0 only
                // if nothing has been typed yet. Once typing starts, updateOtpCells manages the
                // pulse.
                binding.otpCell0.postDelayed({
                    if (binding.etOtpHidden.text?.isEmpty() == true) startActiveCellPulse(binding.otpCell0)
                }, otpCells.size * 55L + 100L)
            }, 200L)
        }.start()
    }

    private fun setupOtpCellInput() {
        // Each cell and the container forward taps to the hidden field, which is the only real
        // input; the cells are display only.
        otpCells.forEach { tv ->
            tv.setOnClickListener {
                binding.etOtpHidden.requestFocus()
                showKeyboard(binding.etOtpHidden)
            }
        }
        binding.otpCellsContainer.setOnClickListener {
            binding.etOtpHidden.requestFocus()
            showKeyboard(binding.etOtpHidden)
        }
        // Clipping is turned off on the container and its parent so that springs, shakes and the
        // success fly-out can draw past their bounds.
        binding.otpCellsContainer.clipChildren = false
        binding.otpCellsContainer.clipToPadding = false
        (binding.otpCellsContainer.parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
        // The watcher records the length before each edit and passes it on with the new text.
        binding.etOtpHidden.addTextChangedListener(object : TextWatcher {
            // Length before the edit, so updateOtpCells can tell deleting from typing.
            private var previousLength = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                previousLength = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Every change to the text, including programmatic clears, redraws all six cells.
                updateOtpCells(s?.toString().orEmpty(), previousLength)
            }
        })
    }

    private fun startActiveCellPulse(cell: TextView) {
        // Replaces the stored reference without cancelling what it held. Alpha runs from 1 to 0.62
        // and back, 720 ms each way, until cancelled.
        activeCellPulse = ObjectAnimator.ofFloat(cell, "alpha", 1f, 0.62f).apply {
            duration = 720
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = smoothOut
            start()
        }
    }

    private fun stopActiveCellPulse() {
        activeCellPulse?.cancel()
        activeCellPulse = null
        // Alpha on every cell is set back to 1, because a cancelled pulse leaves its cell at
        // whatever alpha it had reached.
        otpCells.forEach { it.alpha = 1f }
    }

    private fun updateOtpCells(s: String, previousLength: Int) {
        // Compares with the length before the edit, so 3 → 2 characters is a deletion and 2 → 3 an
        // insertion.
        val isDeleting = s.length < previousLength
        // Any running pulse stops here; the loop below starts a new one on the next empty cell, if
        // there is one.
        stopActiveCellPulse()
        otpCells.forEachIndexed { index, tv ->
            val newChar = s.getOrNull(index)?.toString() ?: ""
            // wasEmpty is read before the text is overwritten, so the pop plays only on a cell
            // that has just received a digit.
            val wasEmpty = tv.text.isEmpty()
            tv.text = newChar
            if (newChar.isNotEmpty()) {
                tv.setBackgroundResource(R.drawable.bg_otp_cell_filled)
                tv.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                when {
                    // A newly filled cell snaps to 60% size and springs back to full size.
                    wasEmpty && !isDeleting -> {
                        tv.scaleX = 0.6f
                        tv.scaleY = 0.6f
                        springScale(tv, 1f, stiffness = 500f, damping = 0.72f)
                        tv.postDelayed({ tv.setLayerType(View.LAYER_TYPE_NONE, null) }, 350L)
                    }
                    // When deleting, the cell at s.length - 1 is the last one still filled. Going
                    // from '1234' to '123' wiggles cell 2, while cell 3, now empty, takes the
                    // active branch below.
                    isDeleting && index == s.length - 1 -> {
                        // A decaying wiggle of ±8, ±5 and ±2 px over 240 ms.
                        ObjectAnimator.ofFloat(tv, "translationX", 0f, -8f, 8f, -5f, 5f, -2f, 0f).apply {
                            duration = 240
                            interpolator = smoothOut
                            start()
                        }
                        tv.scaleX = 0.88f
                        tv.scaleY = 0.88f
                        springScale(tv, 1f, stiffness = 400f, damping = 0.6f)
                        tv.postDelayed({ tv.setLayerType(View.LAYER_TYPE_NONE, null) }, 350L)
                    }
                }
            } else if (index == s.length) {
                // The first empty cell, at index s.length, is the next input position and pulses.
                // With all six filled, no cell matches.
                tv.setBackgroundResource(R.drawable.bg_otp_cell_active)
                startActiveCellPulse(tv)
            } else {
                // Cells past the next input position show the plain empty background.
                tv.setBackgroundResource(R.drawable.bg_otp_cell_empty)
            }
        }
        // A complete code is sent once; otpVerifying holds further requests until the result.
        val email = otpEmail
        // Submits only when all six cells are filled, no verification is pending and an email is
        // known. A full code entered while an earlier one is still being verified is not sent.
        if (s.length == otpCells.size && !otpVerifying && email != null) {
            otpVerifying = true
            pendingOtpCode = s
            binding.progressBarOtp.visibility = View.VISIBLE
            viewModel.verifyEmailOtp(email, s)
        }
    }

    private fun resetToEmailStep() {
        // Clears the code step's state, resets the ViewModel, and then reverses showOtpStep: the
        // code step slides right and fades while the email step returns from the left.
        otpEmail = null
        otpSuccessPlaying = false
        stopActiveCellPulse()
        hideKeyboard(binding.etOtpHidden)
        // Clearing the field runs updateOtpCells with an empty string, and since otpEmail is
        // already null, nothing can be submitted.
        binding.etOtpHidden.text?.clear()
        viewModel.resetState()
        binding.layoutOtpStep.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        binding.layoutOtpStep.animate().alpha(0f).translationX(60f).setDuration(240L).setInterpolator(sharpIn).withEndAction {
            binding.layoutOtpStep.visibility = View.GONE
            binding.layoutOtpStep.translationX = 0f
            binding.layoutOtpStep.setLayerType(View.LAYER_TYPE_NONE, null)
            // The email-step views are restored at once, unfocused and without the focus
            // animation, and emailFocused is reset to match.
            listOf(binding.groupTop, binding.btnGoogle, binding.dividerOr, binding.btnTelegram, binding.tvTerms).forEach { view ->
                view.alpha = 1f
                view.translationY = 0f
                view.visibility = View.VISIBLE
            }
            emailFocused = false
            // The arrow gets the pose that animateEmailFocus(true) starts from.
            binding.btnSendArrow.visibility = View.INVISIBLE
            binding.btnSendArrow.alpha = 0f
            binding.btnSendArrow.scaleX = 0.2f
            binding.btnSendArrow.scaleY = 0.2f
            binding.btnSendArrow.rotation = -180f
            binding.layoutEmailStep.translationX = -60f
            binding.layoutEmailStep.alpha = 0f
            binding.layoutEmailStep.visibility = View.VISIBLE
            binding.layoutEmailStep.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.layoutEmailStep.animate().alpha(1f).setDuration(280L).setInterpolator(smoothOut).start()
            SpringAnimation(binding.layoutEmailStep, DynamicAnimation.TRANSLATION_X, 0f).apply {
                spring = SpringForce(0f).apply {
                    stiffness = 280f
                    dampingRatio = 0.74f
                }
            }.start()
            // The hardware layer is dropped after a fixed 500 ms, longer than the 280 ms fade.
            binding.layoutEmailStep.postDelayed({ binding.layoutEmailStep.setLayerType(View.LAYER_TYPE_NONE, null) }, 500L)
        }.start()
    }

    /**
     * Runs in timed phases. Cells switch to the success background 65 ms apart, and after 6 × 65 +
     * 160 = 550 ms they fly to the container's centre and vanish. The check icon springs in 300 ms
     * later and the fragment navigates home 700 ms after that, about 1.55 s in total.
     */
    private fun animateOtpSuccess(code: String) {
        hideKeyboard(binding.etOtpHidden)
        stopActiveCellPulse()
        otpCells.forEachIndexed { index, cell ->
            val delay = index * 65L
            // These first callbacks use only the captured cell views and do not read binding.
            cell.postDelayed({
                cell.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                cell.setBackgroundResource(R.drawable.bg_otp_cell_success)
                cell.setTextColor(Color.WHITE)
                cell.scaleX = 0.92f
                cell.scaleY = 0.92f
                springScale(cell, 1f, stiffness = 480f, damping = 0.7f)
                cell.postDelayed({ cell.setLayerType(View.LAYER_TYPE_NONE, null) }, 300L)
            }, delay)
        }

        val totalDelay = otpCells.size * 65L + 160L
        binding.otpCellsContainer.postDelayed({
            // The user may have left the screen meanwhile; the view (and binding) is gone then.
            if (_binding == null) return@postDelayed
            // cx and cy are the container's full width and height; its horizontal centre is cx /
            // 2.
            val cx = binding.otpCellsContainer.width.toFloat()
            val cy = binding.otpCellsContainer.height.toFloat()
            otpCells.forEachIndexed { _, cell ->
                val cellCenterX = cell.left + cell.width / 2f
                val cellDx = (cx / 2f) - cellCenterX
                // Cells farther from the centre start later, up to 40 ms. For cx = 600 and a cell
                // centre at 100, cellDx is 200, so the delay is 200 / 300 × 40 = 26 ms. Every cell
                // also rises by 20% of the container height while shrinking to nothing.
                val delay = (kotlin.math.abs(cellDx) / (cx / 2f) * 40f).toLong()
                cell.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                cell.animate()
                    .translationX(cellDx)
                    .translationY(-cy * 0.2f)
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f)
                    .setDuration(360L)
                    .setStartDelay(delay)
                    .setInterpolator(sharpIn)
                    .withEndAction { cell.setLayerType(View.LAYER_TYPE_NONE, null) }
                    .start()
            }
            binding.otpCellsContainer.postDelayed({
                // Checked again, because this runs another 300 ms later.
                if (_binding == null) return@postDelayed
                binding.ivOtpSuccess.visibility = View.VISIBLE
                binding.ivOtpSuccess.alpha = 0f
                binding.ivOtpSuccess.scaleX = 0.2f
                binding.ivOtpSuccess.scaleY = 0.2f
                binding.ivOtpSuccess.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                springScale(binding.ivOtpSuccess, 1f, stiffness = 380f, damping = 0.58f)
                binding.ivOtpSuccess.animate().alpha(1f).setDuration(300L).setInterpolator(smoothOut).start()
                // Held in a local: the late steps can outlive the view (and binding), as after the navigation below.
                val check = binding.ivOtpSuccess
                // After 360 ms the check grows to 112% and springs back, as a second bounce after
                // its entrance.
                binding.ivOtpSuccess.postDelayed({
                    check.animate().scaleX(1.12f).scaleY(1.12f).setDuration(160L).setInterpolator(sharpIn)
                        .withEndAction {
                            springScale(check, 1f, stiffness = 500f, damping = 0.6f)
                            check.postDelayed({
                                check.setLayerType(View.LAYER_TYPE_NONE, null)
                            }, 400L)
                        }.start()
                }, 360L)
                // Navigation comes 700 ms after the check appears, and only while the fragment is
                // attached. As in the Success branch, navigate exceptions are dropped.
                binding.ivOtpSuccess.postDelayed({
                    if (isAdded) {
                        try {
                            findNavController().navigate(R.id.action_login_to_home, null)
                        } catch (e: Exception) {
                        }
                    }
                }, 700L)
            }, 300L)
        }, totalDelay)
    }

    /**
     * Starts separate springs on SCALE_X and SCALE_Y with the same target, stiffness and damping,
     * after an optional delay, each beginning from the view's current scale. Every damping ratio
     * used here is below 1, so the scale overshoots before settling.
     */
    private fun springScale(
        view: View, scale: Float, stiffness: Float = 300f,
        damping: Float = 0.65f, delay: Long = 0L
    ) {
        view.postDelayed({
            SpringAnimation(view, DynamicAnimation.SCALE_X, scale).apply {
                spring = SpringForce(scale).apply {
                    this.stiffness = stiffness
                    dampingRatio = damping
                }
            }.start()
            SpringAnimation(view, DynamicAnimation.SCALE_Y, scale).apply {
                spring = SpringForce(scale).apply {
                    this.stiffness = stiffness
                    dampingRatio = damping
                }
            }.start()
        }, delay)
    }

    /**
     * Same pattern as springScale but for translationY only. Each caller pairs it with a separate
     * alpha animator.
     */
    private fun springTranslationY(
        view: View, targetY: Float, stiffness: Float = 250f,
        damping: Float = 0.7f, delay: Long = 0L
    ) {
        view.postDelayed({
            SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, targetY).apply {
                spring = SpringForce(targetY).apply {
                    this.stiffness = stiffness
                    dampingRatio = damping
                }
            }.start()
        }, delay)
    }

    /**
     * The listener returns true for every event, so the view's own touch handling never runs.
     * performClick on ACTION_UP still delivers the click, while ACTION_CANCEL restores the scale
     * without clicking.
     */
    private fun addPressAnimation(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(100L).setInterpolator(sharpIn).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(280L).setInterpolator(springOut)
                        .withEndAction { v.setLayerType(View.LAYER_TYPE_NONE, null) }.start()
                    if (event.action == MotionEvent.ACTION_UP) v.performClick()
                }
            }
            true
        }
    }

    /**
     * The confirm action opens botUrl with ACTION_VIEW, and Cancel resets the ViewModel state.
     */
    private fun showTgPendingDialog(botUrl: String, instruction: String) {
        AppDialogs.showConfirmDialog(
            this, "Войти через Telegram", instruction,
            "Открыть бот", 0xFF0088CC.toInt(),
            "Отмена", { viewModel.resetState() },
            { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(botUrl))) }
        )
    }

    /**
     * Marks every cell with the error background and colour and shakes the container for 420 ms.
     * After 500 ms it clears the field and the cells and reopens the keyboard for a new attempt.
     */
    private fun shakeOtpError() {
        otpCells.forEach { tv ->
            tv.setBackgroundResource(R.drawable.bg_otp_cell_error)
            tv.setTextColor(0xFFF87171.toInt())
        }
        // Offsets decay from −16 to −4 px and end at 0, so the container returns to its place.
        val shake = ObjectAnimator.ofFloat(binding.otpCellsContainer, "translationX", 0f, -16f, 14f, -10f, 8f, -4f, 0f).apply { duration = 420 }
        shake.start()
        binding.otpCellsContainer.postDelayed({
            // Clearing the field runs updateOtpCells, which marks cell 0 active and pulses it. The
            // loop then also restores the white text that the error colour replaced.
            binding.etOtpHidden.text?.clear()
            otpCells.forEachIndexed { index, tv ->
                tv.text = ""
                tv.setTextColor(Color.WHITE)
                tv.setBackgroundResource(
                    if (index == 0) R.drawable.bg_otp_cell_active else R.drawable.bg_otp_cell_empty
                )
            }
            binding.etOtpHidden.requestFocus()
            showKeyboard(binding.etOtpHidden)
        }, 500L)
    }
}
