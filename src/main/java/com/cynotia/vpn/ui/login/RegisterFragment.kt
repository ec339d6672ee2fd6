/*
 * Reads the three input fields into AuthViewModel.register on tap and feeds authState to a
 * UiEventCollector while the view is at least STARTED. The back button only pops the nav stack.
 * The view model comes from the default factory of Hilt_RegisterFragment, and the binding is
 * cleared in onDestroyView.
 */
package com.cynotia.vpn.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import unnamed.AuthState
import unnamed.FragmentRegisterBinding
import unnamed.UiEventCollector

/** Creates an account (email, password, optional name) and goes home signed in. */
@AndroidEntryPoint
class RegisterFragment : Hilt_RegisterFragment() {

    private var _binding: FragmentRegisterBinding? = null
    /** Non-null only between onCreateView and onDestroyView. */
    val binding get() = this._binding!!
    private val viewModel: AuthViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnRegister.setOnClickListener {
            // Email and name are trimmed but the password is sent as typed; a blank or
            // whitespace-only name becomes null, so "  " is passed as null.
            viewModel.register(
                binding.etEmail.text.toString().trim(),
                binding.etPassword.text.toString(),
                binding.etName.text.toString().trim().ifEmpty { null },
            )
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted on the next
            // start, so no updates reach a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.authState.collect(UiEventCollector(1, this@RegisterFragment))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
