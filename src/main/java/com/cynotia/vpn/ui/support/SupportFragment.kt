/*
 * Runs the support chat screen. load() fetches the conversation through the API, passes it to the
 * adapter and then marks it read. send() posts a message and reloads the list when the post
 * succeeds. sendPhoto() first uploads the picked image and then goes through send() with the
 * returned URL. Every request runs in the view lifecycle's coroutine scope and works on binding,
 * which exists only between onCreateView and onDestroyView.
 */
package com.cynotia.vpn.ui.support

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AuthApiService
import com.cynotia.vpn.network.SupportMessage
import com.cynotia.vpn.network.SupportSendRequest
import com.cynotia.vpn.ui.common.BannerType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.FragmentSupportBinding
import unnamed.showBanner
import unnamed.IdDispatchFunction

/** Chat with the support team: lists the conversation, sends text and photos, marks replies read. */
@AndroidEntryPoint
class SupportFragment : Hilt_SupportFragment() {

    /**
     * Filled by Hilt during attach, so it is set before onCreateView and every request below.
     */
    @Inject lateinit var api: AuthApiService

    private var _binding: FragmentSupportBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    val binding get() = this._binding!!
    /**
     * Belongs to the fragment rather than the view, so the previous list is still there after a
     * view is recreated, until load() replaces it.
     */
    private val adapter = MessagesAdapter()

    /**
     * Registered in a property initializer because registration has to happen before the fragment
     * is created. A null uri means the user cancelled, and then nothing is sent.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) sendPhoto(uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, IdDispatchFunction(11))
        // stackFromEnd keeps a short conversation at the bottom, next to the input field, as a
        // chat would.
        binding.rvMessages.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.rvMessages.adapter = adapter
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnAttach.setOnClickListener { pickPhoto.launch("image/*") }
        binding.btnSend.setOnClickListener {
            // The text is trimmed, so input made only of spaces sends nothing. The field is
            // cleared only through onSent, which means text stays in the field when the send
            // fails.
            val text = binding.etMessage.text.toString().trim()
            if (text.isNotEmpty()) send(SupportSendRequest(text)) { binding.etMessage.text.clear() }
        }
        // Runs on every view creation, so coming back to the screen fetches the conversation
        // again.
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Loads the conversation and, once shown, marks the replies in it read. */
    private fun load() {
        viewLifecycleOwner.lifecycleScope.launch {
            // runCatching turns a thrown network error into null. A null response, a non-2xx
            // status and a missing messages list all end in the same error banner.
            val resp = runCatching { api.getSupport() }.getOrNull()
            val messages = resp?.body()?.messages
            if (resp == null || !resp.isSuccessful || messages == null) {
                showBanner("Не удалось загрузить сообщения", BannerType.ERROR)
                return@launch
            }
            adapter.submit(messages)
            // An empty list counts as success, so the empty-state text is shown instead of the
            // banner.
            binding.tvEmpty.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
            // Jumps to the newest message; with 5 messages, that is position 4.
            if (messages.isNotEmpty()) binding.rvMessages.scrollToPosition(messages.size - 1)
            // The result is ignored, and any failure is swallowed by runCatching.
            runCatching { api.markSupportRead() }
        }
    }

    private fun send(request: SupportSendRequest, onSent: () -> Unit) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            // ok is false both when the call throws and when the status is not 2xx.
            val ok = runCatching { api.sendSupport(request).isSuccessful }.getOrDefault(false)
            binding.progressBar.visibility = View.GONE
            if (ok) {
                onSent()
                // Reloads so that the sent message appears the way the server stores it.
                load()
            } else {
                showBanner("Сообщение не отправлено", BannerType.ERROR)
            }
        }
    }

    /** Uploads the picked image, then sends it with the typed text as its caption. */
    private fun sendPhoto(uri: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            val resolver = requireContext().contentResolver
            // Falls back to image/jpeg when the resolver cannot report the type.
            val type = resolver.getType(uri) ?: "image/jpeg"
            val url = runCatching {
                // The whole file is read into memory on the IO dispatcher. A null stream makes !!
                // throw, which runCatching catches, so url becomes null.
                val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri)!!.use { it.readBytes() } }
                // Sent as the form field file, with the file name photo.
                val part = MultipartBody.Part.createFormData("file", "photo", bytes.toRequestBody(type.toMediaTypeOrNull()))
                // Yields a URL only when the response has a body whose ok flag is true. Any other
                // outcome leaves url null.
                api.uploadSupportPhoto(part).body()?.takeIf { it.ok }?.url
            }.getOrNull()
            binding.progressBar.visibility = View.GONE
            if (url == null) {
                showBanner("Фото не загружено", BannerType.ERROR)
                return@launch
            }
            // The caption can be an empty string when nothing was typed. send() shows the progress
            // bar again and reloads when it succeeds.
            send(SupportSendRequest(binding.etMessage.text.toString().trim(), url)) { binding.etMessage.text.clear() }
        }
    }

    /** The user's messages on the right, the team's on the left; a photo shows as its link. */
    private class MessagesAdapter : RecyclerView.Adapter<MessagesAdapter.Holder>() {
        private var items: List<SupportMessage> = emptyList()

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.tv_message)
        }

        fun submit(messages: List<SupportMessage>) {
            items = messages
            // The whole list is swapped in at once, so every row is redrawn.
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_support_message, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = items[position]
            // Only the direction value user counts as the user's own message; any other value is
            // drawn as a team message.
            val mine = message.direction == "user"
            // A blank body and a null photoUrl are both dropped. For example, body Hi with a photo
            // gives Hi, a line break, then the URL; a blank body with a photo shows only the URL.
            holder.text.text = listOfNotNull(message.body.takeIf { it.isNotBlank() }, message.photoUrl).joinToString("\n")
            holder.text.setBackgroundResource(if (mine) R.drawable.bg_chat_user else R.drawable.bg_chat_support)
            (holder.text.layoutParams as LinearLayout.LayoutParams).gravity = if (mine) Gravity.END else Gravity.START
        }
    }

    companion object {
        /** Pads the screen below the status bar. */
        @JvmStatic
        fun applyTopInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the top padding is replaced. The insets are returned unconsumed, so child views
            // still receive them.
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            return insets
        }
    }
}
