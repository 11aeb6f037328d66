/*
 * Runs the OCR home screen and sends its import paths into one session flow. Gallery, camera and
 * document-scanner results all end in onNewUris, which passes the URIs to newUriListCoroutine with
 * a flag that says whether to start a new session. A PDF instead goes through handleNewPdfUri,
 * which checks that Pdfium can open the file before it creates or re-sources a session and opens
 * the page selector. Numbered clicks go to TextRecognizeClickListener, and results from the
 * password dialog, page selectors and login come back through listenForResults. The view-lifecycle
 * coroutines started in onViewCreated keep the lists, status and quota in step with
 * AiOcrViewModel.
 */
package com.pelvimex.aiocr.ui.ocr

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.UriNameResolver
import app.datastore.userIrrelevantDataStore
import app.logging.Logger
import app.ocr.editor.EditorListInitCoroutine
import app.ocr.editor.ImagePickResultCallback
import app.ocr.editor.OcrPopupClickListener
import app.ocr.recognize.DelayedRescanRunnable
import app.ocr.recognize.EditorFocusListener
import app.ocr.recognize.EditorListCallbacks
import app.ocr.recognize.FragmentFailureListener
import app.ocr.recognize.TextRecognizeClickListener
import app.ocr.recognize.TextRecognizeResultListener
import app.ocr.recognize.ToPdfPageSelectorAction
import app.ocr.recognize.ToPdfPasswordAction
import app.ocr.recognize.langSelectorCoroutine
import app.ocr.recognize.replacePageActionCoroutine
import app.prefs.PrefKeys
import app.ui.list.PageListAdapter
import app.ui.list.SectionAdapter
import app.util.FileProviderHelper
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.pelvimex.aiocr.R
import com.pelvimex.aiocr.UserViewModel
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.ui.TipsDialogFragment
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorList
import com.pelvimex.aiocr.ui.ocr.view.AiOcrEditorListContainer
import com.pelvimex.aiocr.ui.ocr.viewmodel.AiOcrViewModel
import com.pelvimex.aiocr.ui.ocr.viewmodel.DocScannerFlag
import com.pelvimex.aiocr.ui.widget.CustomConstraintLayout
import com.shockwave.pdfium.PdfiumCore
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ocr.viewmodel.coroutines.createTextPageWithImages
import ui.popup.AddSessionPopup
import ui.popup.AiQuotaUsagePopup
import ui.popup.FirebaseUserInfoPopup
import ui.popup.LanguageListPopup
import ui.popup.SessionMorePopup
import util.EventBus
import util.ToastUtils
import util.setSafeOnClickListener
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The home screen: a session's pages recognized from images, the camera or a PDF, shown and edited
 * one rich-text editor per page, with the session records panel, the language selector and the
 * AI quota. Most of its work lives in the listeners and coroutines of app.ocr.recognize and of this
 * package; this class holds the views, launchers and state they use.
 */
@AndroidEntryPoint
class TextRecognizeFragment : Hilt_TextRecognizeFragment(R.layout.fragment_text_recognize) {

    companion object {
        /**
         * Used as the Logger tag when a session cannot be created from a PDF.
         */
        const val TAG = "TextRecognizeFragment"

        /** Read by the Java listeners; it carries no state. */
        const val defaultFlag = 0
    }

    /** The PDF import in progress: [flagA] makes a new session (else the source is replaced), [flagB] opens the page selector. */
    class ImportPdfCallback(var flagA: Boolean = true, var flagB: Boolean = true)

    /** The document scanner's result: its page images go into a new session when [launchFlag] is set. */
    inner class ScannerCallback : ActivityResultCallback<ActivityResult> {
        /**
         * Passed to onNewUris as createNewSession. It defaults to true, so a launch that never
         * sets it puts the scanned pages into a new session.
         */
        var launchFlag = true

        override fun onActivityResult(result: ActivityResult) {
            // A cancelled or failed scan, meaning any result code other than RESULT_OK, is dropped
            // without a message.
            if (result.resultCode != Activity.RESULT_OK) return
            // An intent that yields no scanning result or no page list also ends silently.
            // Otherwise each page's image URI is passed on, in the order the scanner returns the
            // pages.
            val pages = GmsDocumentScanningResult.fromActivityResultIntent(result.data)?.pages ?: return
            onNewUris(launchFlag, pages.map { it.imageUri })
        }
    }

    // Kotlin reads the property; the Java listeners and the coroutines call getAiOcrViewModel().
    @get:JvmName("aiOcrViewModelValue")
    val aiOcrViewModel: AiOcrViewModel by hiltNavGraphViewModels(R.id.nav_graph)
    /**
     * The property's getter is renamed to aiOcrViewModelValue so that this function can take the
     * JVM name getAiOcrViewModel without a signature clash. Both return the same instance, which
     * is scoped to the nav_graph back-stack entry and so shared with other destinations of that
     * graph.
     */
    fun getAiOcrViewModel(): AiOcrViewModel = aiOcrViewModel
    /**
     * Scoped to the activity, so every fragment of the activity sees the same signed-in user
     * state.
     */
    val userViewModel: UserViewModel by activityViewModels()

    /**
     * This and the views below are assigned in bindViews during onViewCreated. Reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var loadingView: View
    lateinit var tvLoading: TextView
    lateinit var btnCopy: View
    lateinit var btnRetry: View
    lateinit var btnEdit: View
    lateinit var btnExport: View
    lateinit var btnChangeInputSource: View
    lateinit var btnContinuePage: View
    lateinit var btnRecords: View
    lateinit var recordsWrapper: View
    /**
     * Unlike the other views this one is nullable, so hideRecordsPanel reaches it through a safe
     * call.
     */
    var dismissOverlay: View? = null
    lateinit var homePage: View
    lateinit var btnHomePage: View
    lateinit var btnRescan: View
    lateinit var langSelector: View
    lateinit var currentLang: TextView
    lateinit var btnQuotaUsage: View
    lateinit var userAvatar: ImageView
    lateinit var editorListContainer: AiOcrEditorListContainer
    lateinit var editorList: AiOcrEditorList

    /**
     * The page list shown in editorList. bindEditor gives it the focus listener.
     */
    val adapter = PageListAdapter()
    /**
     * Another name for the same adapter instance, so code that reads either name works on one
     * list.
     */
    val editorAdapter get() = adapter
    /**
     * Holds the session records. bindViews attaches it to records_list with click action 17.
     */
    val sessionAdapter = SectionAdapter()

    /**
     * This popup and the ones below are closed together by dismissAllPopups.
     */
    var popupMenu: AddSessionPopup? = null
    var popupDialog: LanguageListPopup? = null
    /**
     * Lazy, so requireContext is called only on first use, when the fragment is attached. Keeping
     * the Lazy object lets dismissAllPopups check isInitialized instead of creating a popup just
     * to close it.
     */
    private val sessionItemMoreMenuLazy = lazy { SessionMorePopup(requireContext(), TextRecognizeClickListener(this, 16)) }
    val sessionItemMoreMenu by sessionItemMoreMenuLazy
    private val quotaUsagePopupMenuLazy = lazy { AiQuotaUsagePopup(requireContext(), TextRecognizeClickListener(this, 19)) }
    val quotaUsagePopupMenu by quotaUsagePopupMenuLazy
    var popupMenuHolder: FirebaseUserInfoPopup? = null

    /** Set by a click that opened a popup, so the tap is not taken as an outside tap that closes it. */
    @JvmField
    var touchHandled = false
    /**
     * Any runnable stored here is removed from mainHandler in onDestroyView, so it cannot run
     * after the view is gone.
     */
    var pendingRunnable: Runnable? = null
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current event has
     * finished.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Minute precision in the default locale. It names PDFs that have no display name and is
     * passed to newUriListCoroutine.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Holds the PDF flags between startImport or handleNewPdfUri and the pdfLauncher result, which
     * reads them when the document picker returns.
     */
    val importPdfCallback = ImportPdfCallback()
    val scannerCallback = ScannerCallback()
    /**
     * registerForActivityResult has to be called before the fragment reaches CREATED. Property
     * initializers run at construction, which meets that rule for this launcher and the ones
     * below.
     */
    val scannerLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), scannerCallback)

    /**
     * Set by startImport just before the picker opens, because the launcher's callback is fixed at
     * registration and can only read the choice from here.
     */
    private var galleryCreatesSession = true
    /**
     * An empty list means the picker was cancelled, and nothing happens.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) onNewUris(galleryCreatesSession, uris)
    }

    private var cameraCreatesSession = true
    /**
     * TakePicture reports only success or failure, so the target URI has to be kept here to know
     * where the photo was written.
     */
    private var cameraUri: Uri? = null
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = cameraUri
        // A cancelled capture, or a missing URI, adds nothing.
        if (taken && uri != null) onNewUris(cameraCreatesSession, listOf(uri))
    }

    /**
     * OpenDocument returns null on cancel. For a menu import, startImport has set flagA to isOcr
     * and flagB to true.
     */
    private val pdfLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) handleNewPdfUri(uri, null, importPdfCallback.flagA, importPdfCallback.flagB)
    }

    /** The editor's "insert image" picker; its callback needs the view, so it is set in onViewCreated. */
    private var imagePickCallback: ImagePickResultCallback? = null
    /**
     * Hands the picked URI, or null on cancel, to the callback created in bindEditor. While
     * imagePickCallback is null (before binding, or after onDestroyView) the result is dropped.
     */
    private val imagePickLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        imagePickCallback?.onActivityResult(uri)
    }

    /** Kept while a session is printed, so the off-screen WebView lives until its page has loaded. */
    var printWebView: android.webkit.WebView? = null

    /**
     * The order matters: bindViews assigns the lateinit views that bindEditor and the result
     * listeners use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindEditor()
        listenForResults()

        (view as CustomConstraintLayout).dispatchEventListener = object : CustomConstraintLayout.DispatchEventListener {
            override fun onBeforeDispatch(event: MotionEvent?) {
                // Each gesture starts with touchHandled cleared, so only a click from this same
                // tap can set it.
                if (event?.actionMasked == MotionEvent.ACTION_DOWN) touchHandled = false
            }

            override fun onAfterDispatch(event: MotionEvent?, handled: Boolean) {
                // Runs after the tap's own click, which sets touchHandled when it opened a popup.
                if (event?.actionMasked == MotionEvent.ACTION_UP) {
                    // Posting to mainHandler defers the runnable until this event's dispatch has
                    // fully returned.
                    mainHandler.post(DelayedRescanRunnable(true, this@TextRecognizeFragment, 1))
                }
            }
        }

        // repeatOnLifecycle cancels all these collectors when the view drops below STARTED and
        // relaunches them when it returns, so each one restarts from its flow's current value.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectSessionList(this@TextRecognizeFragment) }
                launch { FragmentDataCoroutine() }
                launch { ListFlowCollector() }
                launch { ResultFlowCollector() }
                launch { ScrollFlowCollector() }
                launch { HtmlFlowCollector() }
                launch { QuotaUsageCoroutine() }
                launch { UserUpdateCoroutine() }
                launch { langSelectorCoroutine() }
            }
        }
        // Launched outside repeatOnLifecycle, so it runs once for the view's whole lifetime
        // instead of restarting on every start.
        EditorListInitCoroutine(aiOcrViewModel, editorListContainer).launchIn(viewLifecycleOwner.lifecycleScope)

        viewLifecycleOwner.lifecycleScope.launch {
            // first() reads a single snapshot of the stored preferences.
            val prefs = requireContext().userIrrelevantDataStore.data.first()
            // A missing key reads as null, which is not false. So a fresh install goes to the
            // setup wizard, and only an explicit false shows the home notices instead.
            if (prefs[PrefKeys.canShowSetupWizard] != false) {
                EventBus.post(findNavController(), ActionOnlyNavDirections(R.id.action_home_to_wizard))
            } else {
                checkOtherFragmentVisibility()
            }
        }
    }

    private fun bindViews(view: View) {
        loadingView = view.findViewById(R.id.loading_view)
        tvLoading = view.findViewById(R.id.tv_loading)
        btnCopy = view.findViewById(R.id.btn_copy)
        btnRetry = view.findViewById(R.id.btn_retry)
        btnEdit = view.findViewById(R.id.btn_edit)
        btnExport = view.findViewById(R.id.btn_export)
        btnChangeInputSource = view.findViewById(R.id.btn_change_input_source)
        btnContinuePage = view.findViewById(R.id.btn_continue_page)
        btnRecords = view.findViewById(R.id.btn_records)
        recordsWrapper = view.findViewById(R.id.records_wrapper)
        dismissOverlay = view.findViewById(R.id.dismiss_overlay)
        homePage = view.findViewById(R.id.home_page)
        btnHomePage = view.findViewById(R.id.btn_home_page)
        btnRescan = view.findViewById(R.id.btn_rescan)
        langSelector = view.findViewById(R.id.lang_selector)
        currentLang = view.findViewById(R.id.current_lang)
        btnQuotaUsage = view.findViewById(R.id.btn_quota_usage)
        userAvatar = view.findViewById(R.id.user_avatar)
        editorListContainer = view.findViewById(R.id.editor_list_container)
        editorList = view.findViewById(R.id.editor_list)

        // Each view gets its own TextRecognizeClickListener, which dispatches on the paired action
        // number. The numbers 16, 17 and 19 are used by the session menu, the records list and the
        // quota popup, so they are absent from this list.
        val clicks = listOf(
            R.id.btn_loading_cancel to 0, R.id.btn_copy to 1, R.id.btn_retry to 2, R.id.btn_edit to 3,
            R.id.btn_export to 4, R.id.btn_records to 5, R.id.btn_continue_page to 6,
            R.id.btn_change_input_source to 7, R.id.btn_home_page to 9, R.id.btn_import_pdf to 10,
            R.id.btn_import_photos to 11, R.id.btn_import_camera to 12, R.id.btn_login_tip to 13,
            R.id.lang_selector to 14, R.id.btn_rescan to 15, R.id.dismiss_overlay to 18,
            R.id.btn_quota_usage to 20, R.id.btn_buy_quota to 21,
        )
        for ((id, action) in clicks) {
            view.findViewById<View>(id).setSafeOnClickListener(TextRecognizeClickListener(this, action), 500L)
        }

        // A vertical list of session records. The adapter's clicks go to action 17.
        val records = view.findViewById<RecyclerView>(R.id.records_list)
        records.layoutManager = LinearLayoutManager(requireContext())
        records.adapter = sessionAdapter
        sessionAdapter.clickListener = TextRecognizeClickListener(this, 17)
    }

    /**
     * The container receives imagePickLauncher and launches the picker itself. Its result reaches
     * the ImagePickResultCallback built at the end of this method.
     */
    private fun bindEditor() {
        editorList.layoutManager = LinearLayoutManager(requireContext())
        editorList.adapter = adapter
        adapter.focusListener = EditorFocusListener(this)
        editorListContainer.bind(aiOcrViewModel, editorList, imagePickLauncher)
        editorListContainer.eventListener = EditorListCallbacks(this)
        imagePickCallback = ImagePickResultCallback(aiOcrViewModel, editorListContainer, viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Every listener is registered with viewLifecycleOwner. It is removed when the view is
     * destroyed, and a result set while the view is stopped is delivered once the view is started
     * again.
     */
    private fun listenForResults() {
        // The password dialog posts on the activity's manager, the page selectors on the NavHost's,
        // which is this fragment's parent manager; so does the login flow when it ends.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "pdf_password", viewLifecycleOwner, TextRecognizeResultListener(this)
        )
        parentFragmentManager.setFragmentResultListener("insert_page_selection", viewLifecycleOwner) { _, result ->
            onInsertPageSelection(result)
        }
        parentFragmentManager.setFragmentResultListener("replace_page_selection", viewLifecycleOwner) { _, result ->
            val source = sourceOf(result) ?: return@setFragmentResultListener
            // The replacement runs only when the result names the current session's input source.
            // It passes the first source page and the index of the text page that is replaced.
            replacePageActionCoroutine(source, result.getInt("page_start_index"), result.getInt("dst_text_page_index"))
        }
        // The bundle is ignored; only the signal that login ended matters.
        parentFragmentManager.setFragmentResultListener("key_firebase_login", viewLifecycleOwner) { _, _ ->
            onLoginFinished()
        }
    }

    /** The current session's input source, when the result is about it. */
    private fun sourceOf(result: Bundle): AiOcrSessionInputSource? {
        // Returns null when no session is loaded, or when the result carries another input
        // source's id, so a selection made for a session that is no longer current is ignored.
        val source = aiOcrViewModel.currentSession.value?.inputSource ?: return null
        return if (source.id == result.getString("input_source_id")) source else null
    }

    /** Recognizes the pages [page_start_index, page_end_index) of the session's source and appends them. */
    private fun onInsertPageSelection(result: Bundle) {
        val source = sourceOf(result) ?: return
        val start = result.getInt("page_start_index")
        val end = result.getInt("page_end_index")
        val model = aiOcrViewModel
        // A PDF source is read from its first URI with the page range and any password from the
        // result. An image source takes the matching URIs.
        when (source.sourceType) {
            AiOcrSessionInputSource.SOURCE_TYPE_PDF ->
                model.createTextPageWithPdfPages(source.sourceUris.first(), start to end, result.getString("pdf_password"))
            else -> {
                // The end index is clamped to the list size. For example, with 5 images, start 2
                // and end 9 give subList(2, 5), which is the last three images.
                val uris = source.sourceUris.subList(start, end.coerceAtMost(source.sourceUris.size))
                // Launched in viewModelScope on IO, so recognition goes on even if this fragment's
                // view is destroyed.
                model.viewModelScope.launch(Dispatchers.IO) { model.createTextPageWithImages(uris) }
            }
        }
    }

    /** The login flow has ended: refresh the signed-in user from the back end and show it. */
    private fun onLoginFinished() {
        // Without a signed-in user there is nothing to refresh.
        val user = userViewModel.currentUser.value ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { userViewModel.noteinFirebaseUserRepository.fetchUser(user.id) }
            // currentUser is read again after the fetch rather than reusing the user read earlier.
            UserAvatarCoroutine(userViewModel.currentUser.value)
        }
    }

    private fun onNewUris(createNewSession: Boolean, uris: List<Uri>) {
        // Uses the fragment's lifecycleScope, not the view's, so the coroutine survives a view
        // recreation and is cancelled only when the fragment is destroyed.
        lifecycleScope.launch { newUriListCoroutine(createNewSession, this@TextRecognizeFragment, dateFormat, uris) }
    }

    /** 0 gallery, 1 camera (the document scanner when Remote Config enables it), 2 PDF; [isOcr] makes a new session. */
    fun startImport(type: Int, isOcr: Boolean = true) {
        // A guest gets the sign-in tip and no picker opens.
        if (!userViewModel.isLoggedIn) {
            showPhotoTipDialog()
            return
        }
        // A type other than 0, 1 or 2 does nothing.
        when (type) {
            0 -> {
                // The flag is stored before launch, because the gallery callback reads it when the
                // result arrives.
                galleryCreatesSession = isOcr
                galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
            // The scanner returns JPEG pages only. Getting its start intent is asynchronous: on
            // success IntentSenderLauncher launches it, and on failure FragmentFailureListener
            // takes over. Both receive isOcr.
            1 -> if (DocScannerFlag()) {
                val options = GmsDocumentScannerOptions.Builder()
                    .setResultFormats(GmsDocumentScannerOptions.RESULT_FORMAT_JPEG)
                    .build()
                GmsDocumentScanning.getClient(options).getStartScanIntent(requireActivity())
                    .addOnSuccessListener { IntentSenderLauncher(this, isOcr).invoke(it) }
                    .addOnFailureListener(FragmentFailureListener(this, isOcr))
            } else {
                launchCamera(isOcr)
            }
            2 -> {
                importPdfCallback.flagA = isOcr
                // A menu import always opens the page selector.
                importPdfCallback.flagB = true
                pdfLauncher.launch(arrayOf("application/pdf"))
            }
        }
    }

    /** Takes a photo into a file of the app's cache; [retry] is the new-session flag of the import. */
    fun launchCamera(retry: Boolean) {
        val context = requireContext()
        // mkdirs has no effect when the directory already exists.
        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
        // The current time in milliseconds in the file name gives each photo a new file, and
        // FileProvider turns that file into a content URI that the camera app can write to.
        val uri = FileProvider.getUriForFile(
            context, FileProviderHelper.getAuthority(context), File(dir, "camera_${System.currentTimeMillis()}.jpg")
        )
        // Both values are stored before launch, because cameraLauncher's callback reads them when
        // the photo is returned.
        cameraUri = uri
        cameraCreatesSession = retry
        cameraLauncher.launch(uri)
    }

    /**
     * Opens the PDF (with [password]); one that cannot be opened is taken as encrypted and the
     * password dialog is shown, whose answer comes back here. Else the PDF becomes the source of a
     * new session ([flagA]) or of the current one, and the page selector opens ([flagB]).
     */
    fun handleNewPdfUri(uri: Uri, password: String?, flagA: Boolean, flagB: Boolean) {
        // The flags are stored in importPdfCallback, which outlives this call. That is where
        // pdfLauncher's callback reads them.
        importPdfCallback.flagA = flagA
        importPdfCallback.flagB = flagB
        val context = requireContext()
        lifecycleScope.launch {
            // Opening the PDF is file and native work, so it runs on IO.
            val opened = withContext(Dispatchers.IO) { canOpenPdf(context, uri, password) }
            if (!opened) {
                // The first attempt, with a null password, goes straight to the dialog without a
                // toast. A wrong password shows the encrypted_file toast and then asks again.
                if (password != null) ToastUtils.showToast(context, getString(R.string.encrypted_file))
                // Asked again from home once the dialog that gave the wrong password has gone.
                findNavController().currentBackStackEntryFlow.first { it.destination.id == R.id.home }
                EventBus.post(findNavController(), ToPdfPasswordAction(uri.toString()))
                return@launch
            }
            // Falls back to "PDF " plus the current time in dateFormat when the URI has no display
            // name.
            val name = UriNameResolver.resolveDisplayName(context, uri) ?: "PDF ${dateFormat.format(System.currentTimeMillis())}"
            val model = aiOcrViewModel
            val session = withContext(Dispatchers.IO) {
                // With flagA set, a new session is created. Otherwise the current session's source
                // is replaced. With no current session the result is null.
                if (flagA) {
                    model.createNewSession(name, AiOcrSessionInputSource.SOURCE_TYPE_PDF, listOf(uri), password)
                } else {
                    model.currentSession.value?.let {
                        model.changeInputSource(it.id, AiOcrSessionInputSource.SOURCE_TYPE_PDF, listOf(uri), password)
                    }
                }
            }
            when {
                // A null session means either that creation failed or that there was no current
                // session to change.
                session == null -> {
                    Logger.tag(TAG)
                    Logger.error("Failed to create session from PDF. createNewSession=$flagA")
                }
                flagB -> onSessionReady(session)
                else -> model.loadSession(session.id)
            }
        }
    }

    private fun canOpenPdf(context: Context, uri: Uri, password: String?): Boolean {
        val core = PdfiumCore(context)
        // Any IOException while opening the descriptor or the document counts as "cannot open",
        // which handleNewPdfUri treats as an encrypted file.
        return try {
            val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: return false
            core.closeDocument(core.newDocument(pfd, password))
            true
        } catch (e: IOException) {
            false
        }
    }

    /** A new or changed session is shown; the user then picks the pages to recognize. */
    fun onSessionReady(session: AiOcrSession) {
        // The session is loaded before the quota check, so it is shown even when no pages can be
        // recognized.
        aiOcrViewModel.loadSession(session.id)
        val (used, limit) = aiOcrViewModel.quota.value
        // The quota is read as a (used, limit) pair. For example, used 10 and limit 10 leave 0, so
        // the quota dialog opens in place of the page selector.
        if (limit - used <= 0) {
            handleAiQuotaExceeded(true)
            return
        }
        EventBus.post(findNavController(), ToPdfPageSelectorAction(session.inputSource, 0))
    }

    /**
     * Passes the status text to updateStatusUi.
     */
    fun showLoadDialog(status: String) = updateStatusUi(this, status)

    /** Hides the progress overlay and tells what went wrong (a cancel tells nothing). */
    fun onRecognizeFailed(code: String) {
        // The overlay is hidden and the buttons are enabled before the code is examined, so this
        // happens even for codes that return without a toast.
        loadingView.visibility = View.GONE
        for (button in listOf(btnCopy, btnRetry, btnEdit, btnExport, btnChangeInputSource, btnContinuePage)) {
            button.isEnabled = true
        }
        // Code 599998 returns without a message. Codes 500005 and 500001 open the quota dialog
        // instead of a toast. Any other code, listed or not, gives a toast.
        val message = when (code) {
            "599998" -> return
            "500005", "500001" -> {
                handleAiQuotaExceeded(true)
                return
            }
            "599996" -> R.string.error_toast_legacy_data_damage
            "500007" -> R.string.error_toast_invalid_image
            "199997" -> R.string.error_toast_app_min_version
            "199999" -> R.string.error_toast_network_error
            "100001" -> R.string.error_toast_internal_error
            "100008" -> R.string.error_toast_no_user
            else -> R.string.error_toast_unknown_error
        }
        // The toast shows the raw code together with the message chosen for it.
        ToastUtils.showToast(requireContext(), getString(R.string.app_error_toast, code, getString(message)))
    }

    /** No AI quota is left: say so, and offer to buy more. */
    fun handleAiQuotaExceeded(show: Boolean) {
        // This dialog, the guest tip and the delete confirmation all use the tag
        // "TipsDialogFragment", so none of them opens while one of them is showing. With show
        // false nothing happens.
        if (!show || childFragmentManager.findFragmentByTag("TipsDialogFragment") != null) return
        TipsDialogFragment(
            getString(R.string.title_dialog_ai_quota_used_up),
            getString(R.string.content_dialog_ai_quota_used_up),
            {},
            { showAiQuotaPayDialog() },
            getString(R.string.renewal_purchase),
        ).show(childFragmentManager, "TipsDialogFragment")
    }

    /** For a guest: recognition needs an account, so offer to sign in. */
    fun showPhotoTipDialog() {
        if (childFragmentManager.findFragmentByTag("TipsDialogFragment") != null) return
        TipsDialogFragment(
            getString(R.string.title_ai_feature_public_testing_for_guest),
            getString(R.string.tips_for_initial_credits),
            {},
            { EventBus.post(findNavController(), ActionOnlyNavDirections(R.id.action_home_to_login)) },
            getString(R.string.sign_in_now),
        ).show(childFragmentManager, "TipsDialogFragment")
    }

    /** Deletes the session once the user confirms. */
    fun confirmDeleteSession(sessionId: String, delete: suspend () -> Unit) {
        // Runs the deletion in viewModelScope, so it completes even if this fragment goes away
        // after the user confirms.
        if (childFragmentManager.findFragmentByTag("TipsDialogFragment") != null) return
        TipsDialogFragment(
            getString(R.string.title_dialog_delete_session),
            getString(R.string.content_dialog_delete_session),
            {},
            { aiOcrViewModel.viewModelScope.launch { delete() } },
            1,
        ).show(childFragmentManager, "TipsDialogFragment")
    }

    fun showAiQuotaPayDialog() {
        EventBus.post(findNavController(), ActionOnlyNavDirections(R.id.to_ai_quota_pay_dialog))
    }

    fun exitEditMode() {
        btnEdit.isActivated = false
        editorListContainer.editorList.interceptTouchEvents = true
        editorListContainer.penBarContainer.visibility = View.GONE
        editorListContainer.dismissPopups()
        // The content is committed before clearFocus, while the page's editor is still the focused
        // one.
        commitFocusedEditor()
        editorListContainer.richEditor?.let { editor ->
            editor.clearFocus()
            // The keyboard is hidden through the editor's window token.
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editor.windowToken, 0)
        }
        setLangSelectorVisible(true)
    }

    fun setLangSelectorVisible(visible: Boolean) {
        langSelector.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Collapses the records panel back to its closed width (the inverse of action 5). */
    fun hideRecordsPanel() {
        // Clones the current constraints so that only the panel's width changes when the set is
        // applied back.
        val layout = requireView() as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        constraintSet.constrainWidth(recordsWrapper.id, 1)
        constraintSet.applyTo(layout)
        TransitionManager.beginDelayedTransition(layout)
        btnRecords.isActivated = false
        dismissOverlay?.visibility = View.GONE
    }

    fun dismissAllPopups() {
        popupMenu?.dismiss()
        popupDialog?.popupWindow?.dismiss()
        if (sessionItemMoreMenuLazy.isInitialized()) sessionItemMoreMenu.dismiss()
        if (quotaUsagePopupMenuLazy.isInitialized()) quotaUsagePopupMenu.dismiss()
        popupMenuHolder?.dismiss()
        // view is null before the view exists and after it is destroyed. The view-bound views are
        // skipped then.
        if (view != null) {
            editorListContainer.dismissPopups()
            btnChangeInputSource.isActivated = false
        }
    }

    /** Saves the focused page now rather than after the save delay. */
    fun commitFocusedEditor() {
        // A delay of 0 saves at once. Nothing happens when no editor has focus.
        editorListContainer.focusedEditorContent?.let { (pageId, text) ->
            aiOcrViewModel.scheduleContentUpdate(pageId, text, 0)
        }
    }

    /** Shows the AI public-testing notice once (app.ocr.recognize.checkOtherFragmentVisibility). */
    suspend fun checkOtherFragmentVisibility() {
        app.ocr.recognize.checkOtherFragmentVisibility(this, requireContext())
    }

    /**
     * Runs before super.onDestroyView, while the view still exists. Clearing imagePickCallback
     * makes a late picker result be dropped instead of reaching the destroyed container.
     */
    override fun onDestroyView() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        dismissAllPopups()
        commitFocusedEditor()
        imagePickCallback = null
        super.onDestroyView()
    }
}
