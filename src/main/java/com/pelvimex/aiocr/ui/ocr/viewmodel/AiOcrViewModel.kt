/*
 * Backs the OCR screen. It follows the signed-in user id and derives from it the quota, the user's
 * sessions, the current session and that session's ordered pages as eagerly started state flows,
 * so setting the current session id or the selected page refreshes every list the screen shows.
 * Page edits are saved on a dedicated handler thread: scheduleContentUpdate queues each save and
 * may delay it, and onCleared re-queues saves still waiting so they run now. At creation it
 * converts legacy sessions into paged sessions split at divider spans. Recognition, rescan,
 * export, clipboard and style work go through thin members that hand the ViewModel to functions in
 * other packages.
 */
package com.pelvimex.aiocr.ui.ocr.viewmodel

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvimex.aiocr.domain.models.TextRecognizeSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSession
import com.pelvimex.aiocr.domain.models.ocr.AiOcrSessionInputSource
import com.pelvimex.aiocr.domain.models.ocr.AiOcrTextPage
import com.pelvimex.aiocr.richeditor.api.format.RTFormat
import com.pelvimex.aiocr.richeditor.api.format.RTHtml
import com.pelvimex.aiocr.richeditor.converter.ConverterSpannedToHtml
import com.pelvimex.aiocr.richeditor.effects.Effects
import com.pelvimex.aiocr.richeditor.effects.SpanCollectMode
import com.pelvimex.aiocr.richeditor.utils.Selection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.ocr.recognize.AiOcrRecognizer as PdfPageRecognizer
import app.repository.AiOcrSessionRepository
import app.repository.OcrTextRepository as AiOcrTextPageRepository
import app.repository.AuthRepository as FirebaseUserRepository
import app.repository.ConfigRepository as LegacySessionRepository
import app.repository.FeatureFlagSource as RemoteConfigRepository
import app.repository.DocumentRepository as VertexAiRepository
import timber.log.Timber
import app.ocr.model.TextRecognizeSessionVO as AiOcrSessionVO
import app.ocr.model.AiOcrTextPageVO
import vo.OcrUiState
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import app.ocr.model.StyleDefaults
import com.pelvimex.aiocr.richeditor.converter.ConverterHtmlToText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.withLock
import ocr.viewmodel.coroutines.CopyAllTextToClipboardContinuation
import ocr.viewmodel.coroutines.IsAiFeaturePublicTestingContinuation
import ocr.viewmodel.coroutines.RescanCoroutine
import ocr.viewmodel.coroutines.SetTextStyleLockedContinuation
import ocr.viewmodel.coroutines.UpdateTextPageWithImageCoroutine
import ocr.viewmodel.coroutines.UpdateTextPageWithPdfPageCoroutine
import ocr.viewmodel.coroutines.deletePage as deleteTextPage
import ocr.viewmodel.coroutines.exportCurrentSession

/**
 * The ViewModel owns a background save thread for its whole life, started during construction and
 * quit in onCleared.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class AiOcrViewModel(
    private val vertexAiRepo: VertexAiRepository,
    val sessionRepo: AiOcrSessionRepository,
    private val legacySessionRepo: LegacySessionRepository,
    val pageRepo: AiOcrTextPageRepository,
    val remoteConfigRepo: RemoteConfigRepository,
    private val firebaseUserRepo: FirebaseUserRepository,
    val uploadState: PdfPageRecognizer,
    context: Context
) : ViewModel() {
    // String resource ids of the selectable recognition languages; the first one is "auto".
    val languageIds = listOf(
        2131755056,
        2131755182,
        2131755181,
        2131755188,
        2131755183,
        2131755184,
        2131755185,
        2131755186,
        2131755187,
        2131755189,
        2131755180
    )

    /**
     * Set back to -1 each time a session is loaded through loadSessionInternal.
     */
    var selectedPageIndex = -1

    val userIdFlow = firebaseUserRepo.getUid()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * flatMapLatest drops the previous user's quota stream when the id changes; with no user, both
     * counts are 0.
     */
    private val usedCount = userIdFlow.flatMapLatest { uid ->
        if (uid == null) flowOf(0) else vertexAiRepo.getUsedQuota(uid)
    }

    private val countLimit = userIdFlow.flatMapLatest { uid ->
        if (uid == null) flowOf(0) else vertexAiRepo.getGrantedQuota(uid)
    }

    /**
     * Starts as (0, 0) until both quota streams have emitted, because combine waits for a first
     * value from each.
     */
    val quota = combine(usedCount, countLimit) { used, limit -> QuotaPairCombiner().combine(used, limit) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Pair(0, 0))

    private val sessions = userIdFlow.flatMapLatest { uid ->
        sessionRepo.getSessionFlow(uid ?: "")
    }

    private val _currentSessionId = MutableStateFlow<String?>(null)

    /**
     * Null while the id is unset, while the list is still loading, or when no session in the list
     * has that id.
     */
    private val _currentSession = combine(sessions, _currentSessionId) { list, id ->
        list.find { it.id == id }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val currentSession = _currentSession

    // Sessions grouped by last modification: within a day, a week and a month.
    val sessionVOList = combine(sessions, currentSession) { list, session ->
        val currentId = session?.id
        // Only the session whose id matches the current one is flagged.
        val sessionVOs = list.map {
            AiOcrSessionVO(it.id, it.title, it.id == currentId, it.lastModificationTime)
        }
        // The cut-offs are 24, 7×24 and 30×24 hours in milliseconds. A session edited 3 days ago
        // lands in the week group, and one older than 30 days is in no group.
        val today = sessionVOs
            .filter { it.lastModificationTime > System.currentTimeMillis() - 86400000L }
            .sortedByDescending { it.lastModificationTime }
        val beforeWeek = sessionVOs
            .filter {
                it.lastModificationTime > System.currentTimeMillis() - 604800000L &&
                    it.lastModificationTime <= System.currentTimeMillis() - 86400000L
            }
            .sortedByDescending { it.lastModificationTime }
        val beforeMonth = sessionVOs
            .filter {
                it.lastModificationTime > System.currentTimeMillis() - 2592000000L &&
                    it.lastModificationTime <= System.currentTimeMillis() - 604800000L
            }
            .sortedByDescending { it.lastModificationTime }
        // Empty groups are left out, so the list holds between zero and three pairs, newest group
        // first.
        buildList {
            if (today.isNotEmpty()) add(Pair(today, AiOcrSessionVO.RecencyGroup.TODAY))
            if (beforeWeek.isNotEmpty()) add(Pair(beforeWeek, AiOcrSessionVO.RecencyGroup.BEFORE_WEEK))
            if (beforeMonth.isNotEmpty()) add(Pair(beforeMonth, AiOcrSessionVO.RecencyGroup.BEFORE_MONTH))
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _events = MutableSharedFlow<String>()
    val events = _events

    private val _recognizeResult = MutableSharedFlow<String>()
    val recognizeResult = _recognizeResult.asSharedFlow()

    // Pages of the current session, kept in the order of the session's page ids.
    val pages = currentSession.flatMapLatest { session ->
        val pageIds = session?.pageIds
        // With no current session, the page list is empty rather than null.
        if (pageIds == null) {
            flowOf(emptyList<AiOcrTextPage>())
        } else {
            // Each page id is mapped to its position. For ids [b, a] and a repository list [a, b],
            // sortedBy yields [b, a]. A page whose id is missing from the map sorts by null, which
            // comes first.
            val pageOrder = pageIds.mapIndexed { index, id -> id to index }.toMap()
            pageRepo.observePages(pageIds).map { list -> list.sortedBy { pageOrder[it.id] } }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val selectedPage = MutableStateFlow<AiOcrTextPage?>(null)

    /**
     * The selected page's id tells the mapper which entry to flag.
     */
    val pageVOList = combine(selectedPage, pages) { selected, list ->
        AiOcrTextPageVoMapper().map(selected?.id, list)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val dateFormat = MutableStateFlow("yy/MM/dd")

    val language = MutableStateFlow(languageIds[0])

    /**
     * This flow ignores its input and reads language.value through currentLanguageCode. It is null
     * until the first mapping runs.
     */
    val languageCode = language.map { currentLanguageCode() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _highlightEvent = MutableSharedFlow<Int>()
    val highlightEvent = _highlightEvent

    private val dateFormatter by lazy { SimpleDateFormat("yy/MM/dd", Locale.getDefault()) }

    private val timeFormatter by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    /**
     * The thread is new at this point, so isAlive is false and start runs once, before its looper
     * is read on the next line.
     */
    private val saveThread = HandlerThread("Text Recognize Session saver").also {
        if (!it.isAlive) {
            it.start()
        }
    }
    /**
     * All saves run one at a time on this looper, in posting order.
     */
    private val saveHandler = Handler(saveThread.looper)
    // The save each page still has queued, until it runs.
    private val pendingSaves = java.util.concurrent.ConcurrentHashMap<String, Runnable>()

    init {
        viewModelScope.launch {
            launch {
                // Each new current session clears the page selection, so a page from the previous
                // session is never left selected.
                currentSession.collect { selectedPage.value = null }
            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on every creation of the ViewModel, and is skipped when no user id is
            // available. Each legacy session is converted, saved and then marked deprecated.
            val uid = getUserId() ?: return@launch
            for (legacySession in legacySessionRepo.getSessions()) {
                // The save comes before the deprecation, so a session is marked deprecated only
                // after its converted form has been saved.
                sessionRepo.saveSession(migrateLegacySession(context, uid, legacySession))
                legacySessionRepo.deprecateSession(legacySession.id)
            }
        }
    }

    /**
     * Held by setTextStyle so that style updates run one at a time.
     */
    private val mutex = Mutex()

    private val _uiState = MutableStateFlow<OcrUiState>(OcrUiState.Idle)
    val uiState = _uiState

    // Converts a legacy session into a session whose pages are split at the divider spans.
    suspend fun migrateLegacySession(
        context: Context,
        uid: String,
        session: TextRecognizeSession
    ): AiOcrSession {
        // The stored HTML is turned into spans so that divider spans can be located by character
        // offset.
        val html = legacySessionRepo.getSessionContent(session.id)
        val rtHtml = RTHtml(RTFormat.HTML, html)
        val builder = SpannableStringBuilder(rtHtml.convertTo(context, RTFormat.SPANNED).text)
        val source = AiOcrSessionInputSource(
            session.inputSource.id,
            session.inputSource.sourceType,
            session.inputSource.sourceUris.map { it.toString() },
            Bundle(0)
        )
        val dividers = Effects.DIVIDER.getSpans(builder, Selection(0, builder.length), SpanCollectMode.SPAN_FLAGS)
        // Without dividers, the whole HTML becomes one page, kept as it was rather than converted
        // back from spans.
        if (dividers.isEmpty()) {
            val page = createTextPage(rtHtml.text, session)
            pageRepo.updateTextPage(page)
            return AiOcrSession(
                session.id, uid, session.title, listOf(page.id), source,
                session.creationTime, System.currentTimeMillis()
            )
        }

        val selections = ArrayList<Selection>()
        dividers.forEachIndexed { i, divider ->
            val spanStart = builder.getSpanStart(divider)
            val selection = if (i == 0) {
                // The first page runs from offset 0 to the character before the newline ahead of
                // the first divider.
                Selection(0, spanStart - 1)
            } else {
                // A divider is a line of its own, so a page ends before the newline ahead of it and
                // the next one starts past the newline after it: a divider ending at 10 gives 11.
                Selection(builder.getSpanEnd(dividers[i - 1]) + 1, spanStart - 1)
            }
            selections.add(selection)
            // After the last divider, the remaining text past it becomes one more page.
            if (i == dividers.size - 1 && selection.end() < builder.length) {
                selections.add(Selection(builder.getSpanEnd(divider) + 1, builder.length))
            }
        }

        val textPages = ArrayList<AiOcrTextPage>()
        for (selection in selections) {
            // Empty or reversed ranges are skipped. A divider at offset 0 gives Selection(0, -1),
            // which produces no page.
            if (selection.start() >= selection.end()) continue
            val subBuilder = SpannableStringBuilder(builder.subSequence(selection.start(), selection.end()))
            val subRtHtml = ConverterSpannedToHtml().convert(subBuilder, RTFormat.HTML)
            val page = createTextPage(subRtHtml.text, session)
            // Each page is written to the repository before the session that lists it is returned.
            pageRepo.updateTextPage(page)
            textPages.add(page)
        }
        return AiOcrSession(
            session.id, uid, session.title, textPages.map { it.id }, source,
            session.creationTime, System.currentTimeMillis()
        )
    }

    /**
     * Maps the selected resource id to a language code. Any other value, including the first id in
     * languageIds, falls back to "auto".
     */
    fun currentLanguageCode(): String = when (language.value) {
        2131755180 -> "zh-rTW"
        2131755181 -> "de"
        2131755182 -> "en"
        2131755183 -> "fr"
        2131755184 -> "it"
        2131755185 -> "ja"
        2131755186 -> "ko"
        2131755187 -> "pt"
        2131755188 -> "es"
        2131755189 -> "zh-rCN"
        else -> "auto"
    }

    /**
     * Reads the session straight from the repository and returns it, while currentSession follows
     * later through the session flow once the id below is set.
     */
    private suspend fun loadSessionInternal(id: String?): AiOcrSession? {
        selectedPageIndex = -1
        val session = if (id == null) null else sessionRepo.findSession(id)
        _currentSessionId.value = id
        return session
    }

    // Emitted before a recognition starts.
    suspend fun emitRecognizeStart() {
        _recognizeResult.emit("599997")
    }

    override fun onCleared() {
        // quitSafely delivers messages that are already due and drops delayed ones, so saves still
        // waiting out their delay are queued again to run now.
        pendingSaves.values.forEach { saveHandler.post(it) }
        saveThread.quitSafely()
    }

    fun createTextPageWithPdfPages(uriStr: String, pageRange: Pair<Int, Int>, password: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing happens without a user id or a current session, and nothing is emitted in
            // that case.
            val uid = getUserId() ?: return@launch
            val sessionId = _currentSessionId.value ?: return@launch
            val recognizeLanguage = currentLanguageCode()
            // The start marker goes out on recognizeResult before the recognizer is called, so
            // listeners see it ahead of the result.
            emitRecognizeStart()
            // Clears the recognizer's recognizing flag before the new run.
            uploadState.recognizing.set(false)
            val result = withContext(Dispatchers.IO) {
                uploadState.createTextPageWithPdfPages(uriStr, pageRange, password, uid, recognizeLanguage, sessionId)
            }
            _recognizeResult.emit(result)
        }
    }

    /**
     * Prefers the cached flow value and falls back to a synchronous lookup while the flow is still
     * null.
     */
    suspend fun getUserId(): String? = userIdFlow.value ?: firebaseUserRepo.getLoggedUserSync()?.id

    fun loadSession(id: String?) {
        // Asking again for the open session does nothing, so selectedPageIndex keeps its value.
        if (_currentSessionId.value == id) return
        viewModelScope.launch(Dispatchers.IO) {
            loadSessionInternal(id)
        }
    }

    fun highlightTextPage(index: Int?) {
        if (index == null) {
            selectedPage.value = null
            return
        }

        // The index refers to the mapped list the screen shows. The page object itself is then
        // looked up by id in pages.
        val page = pageVOList.value.getOrNull(index)
        if (page == null) {
            Timber.tag("AiOcrViewModel").e("Failed to find selected page: $index")
            return
        }

        selectedPage.value = pages.value.find { it.id == page.id }
        // The highlight event fires only for a page that was found. Clearing with null emits
        // nothing.
        viewModelScope.launch {
            _highlightEvent.emit(index)
        }
    }

    fun scheduleContentUpdate(pageId: String, content: Spanned, delayMillis: Long) {
        // A save is delayed only while this page's marker message is still queued. The marker is
        // queued again with the same delay, so once one edit is delayed, further edits within
        // delayMillis keep pushing the save back.
        val delay = if (!saveHandler.hasMessages(0, pageId)) 0L else delayMillis
        // The page id is the token of both the marker and the runnable, so this removes the page's
        // earlier save that has not run yet.
        saveHandler.removeCallbacksAndMessages(pageId)
        saveHandler.sendMessageDelayed(Message.obtain(saveHandler, 0, pageId), delay)

        val saveRunnable = object : Runnable { override fun run() {
            // The two-argument remove deletes the entry only if it still holds this runnable, so a
            // newer save queued for the page stays recorded.
            pendingSaves.remove(pageId, this)
            // The HTML conversion runs on the save thread, using the Spanned captured when the
            // save was scheduled.
            pageRepo.updateTextPageContent(pageId, ConverterSpannedToHtml().convert(content, RTFormat.HTML).text)
        } }
        pendingSaves[pageId] = saveRunnable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // postDelayed with a token exists from API 28. Below that, the runnable is wrapped in
            // a Message whose obj is the page id, so the same token-based removal still matches
            // it.
            saveHandler.postDelayed(saveRunnable, pageId, delay)
        } else {
            saveHandler.sendMessageDelayed(
                Message.obtain(saveHandler, saveRunnable).also {
                    it.obj = pageId
                }, delay
            )
        }
    }

    // The members below join the bodies kept in ocr.viewmodel.coroutines and app.ocr.recognize.

    val currentSessionId = _currentSessionId.asStateFlow()

    /** The emitting side of [recognizeResult], used by the recognition bodies. */
    val ocrResultEvents: MutableSharedFlow<String> get() = _recognizeResult

    /** The recognition languages, the selected one flagged, as the language popup lists them. */
    val languageItems = LanguageLabelFlow(language, this)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** (title, HTML) of the session to print, emitted by [doExportSession]. */
    val htmlFlow = MutableSharedFlow<Pair<String, String>>()

    /** The text style at the editor's selection, keyed as in [StyleDefaults]. */
    @JvmField
    val loadingState = MutableStateFlow<Map<Int, Any>>(StyleDefaults.DEFAULTS)
    val loadingStateFlow = loadingState.asStateFlow()

    private val appContext = context.applicationContext

    suspend fun createNewSession(title: String, sourceType: Int, uris: List<Uri>, password: String?) =
        ocr.viewmodel.coroutines.createNewSession(this, title, sourceType, uris, password)

    suspend fun changeInputSource(sessionId: String, sourceType: Int, uris: List<Uri>, password: String?) =
        ocr.viewmodel.coroutines.changeInputSource(this, sessionId, sourceType, uris, password)

    /** Makes the session the current one and returns it (null when it is not found). */
    suspend fun fetchSession(sessionId: String) = loadSessionInternal(sessionId)

    suspend fun rescan() = RescanCoroutine(this).execute()

    suspend fun updateTextPageWithImage(pageIndex: Int, imageUri: String) =
        UpdateTextPageWithImageCoroutine(this, pageIndex, imageUri).execute()

    suspend fun updateTextPageWithPdf(pageIndex: Int, pdfUri: String, pdfPageIndex: Int, password: String?) =
        UpdateTextPageWithPdfPageCoroutine(this, pageIndex, pdfUri, pdfPageIndex, password).execute()

    suspend fun deletePage(pageId: String) = deleteTextPage(pageId)

    /** Deletes the session's files and row; when it was the open session, the screen goes home. */
    suspend fun deleteSession(sessionId: String) {
        sessionRepo.deleteSession(sessionId)
        // After deleting the open session, the id goes to null, which empties currentSession and
        // pages.
        if (_currentSessionId.value == sessionId) {
            loadSession(null)
        }
    }

    /** Sends the session's text, its pages in order, through the system share sheet. */
    suspend fun shareSession(sessionId: String) {
        val session = sessionRepo.findSession(sessionId) ?: return
        val order = session.pageIds.mapIndexed { index, id -> id to index }.toMap()
        // Pages are sorted with a comparator built from their positions in the session's page id
        // list.
        val pages = pageRepo.getPages(session.pageIds).sortedWith(TextPageComparator(order))
        // Pages are converted to plain text and separated by a blank line.
        val text = pages.joinToString("\n\n") { ConverterHtmlToText.convert(it.content) }
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, session.title)
            .putExtra(Intent.EXTRA_TEXT, text)
        // The chooser is started from the application context, which is not an Activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        appContext.startActivity(
            Intent.createChooser(send, session.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    suspend fun doExportSession(session: AiOcrSession) = exportCurrentSession(session)

    @Suppress("UNCHECKED_CAST")
    suspend fun copyAllTextToClipboard(clipboard: ClipboardManager): Boolean = withContext(
        Dispatchers.IO,
        CopyAllTextToClipboardContinuation(this, clipboard, null) as suspend CoroutineScope.() -> Boolean
    )

    @Suppress("UNCHECKED_CAST")
    suspend fun isAiFeaturePublicTesting(): Boolean = withContext(
        Dispatchers.IO,
        IsAiFeaturePublicTestingContinuation(this, null) as suspend CoroutineScope.() -> Boolean
    )

    /**
     * Lets only one style update run at a time. Later callers wait for the lock.
     */
    suspend fun setTextStyle(styles: Map<Int, Any>) = mutex.withLock { setTextStyleLocked(styles) }

    @Suppress("UNCHECKED_CAST")
    suspend fun setTextStyleLocked(styleOverrides: Map<Int, Any>) = withContext(
        Dispatchers.Default,
        SetTextStyleLockedContinuation(this, styleOverrides, null) as suspend CoroutineScope.() -> Unit
    )

    companion object {
        // Each page has its <style> blocks removed and is followed by a newline, so two pages give
        // "a\nb\n" and an empty list gives an empty string.
        fun joinPageContents(pages: List<AiOcrTextPage>): String {
            // The non-greedy body with [\s\S] matches across line breaks and stops at the first
            // closing tag, so each style block is removed separately.
            val re = Pattern.compile(
                "<style[^>]*?>[\\s\\S]*?</style>",
                Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
            )
            fun String.stripStyle() = re.matcher(this).replaceAll("")

            return buildString {
                pages.map {
                    append(it.content.stripStyle())
                    append("\n")
                }
            }
        }

        // The first page keeps its style blocks. Each later page has its style blocks stripped and
        // is preceded by a page-break div.
        fun joinPageHtml(pages: List<AiOcrTextPage>): String {
            val re = Pattern.compile(
                "<style[^>]*?>[\\s\\S]*?</style>",
                Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
            )
            return buildString {
                pages.forEachIndexed { i, p ->
                    when (i) {
                        0 -> append(p.content)
                        else -> {
                            // For pages "<p>a</p>" and "<style>x</style><p>b</p>", the result is
                            // "<p>a</p>\n<div style=\"page-break-before:
                            // always;\"></div>\n<p>b</p>".
                            if (lastOrNull() != '\n') append("\n")
                            append("<div style=\"page-break-before: always;\"></div>\n")
                            append(re.matcher(p.content).replaceAll(""))
                        }
                    }
                }
            }
        }

        // Every call gets a fresh random id, so migrating the same text twice produces distinct
        // pages. With no source URIs, firstOrNull() is null and toString() stores the text "null".
        fun createTextPage(content: String, session: TextRecognizeSession) = AiOcrTextPage(
            UUID.randomUUID().toString(),
            session.inputSource.sourceType,
            session.inputSource.sourceUris.firstOrNull().toString(),
            content,
            session.creationTime,
            System.currentTimeMillis()
        ).also { it.setLegacyData() }
    }
}
