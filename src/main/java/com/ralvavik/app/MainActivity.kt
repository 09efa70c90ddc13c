/*
 * Runs a two-screen Compose UI: a list of saved links and a full-screen WebView showing one of
 * them. JournalApp owns the screen, editor and delete-confirmation state and does every read and
 * write through LinkStore. After each change it reloads its list from the store, so the UI mirrors
 * what was persisted. Opening a link records it as last opened, which marks it in the list and,
 * with the launch flag on, makes it the start screen next time. BrowserScreen keeps its WebView in
 * state, so the back handler, reload and retry buttons, swipe strips and disposal all act on one
 * instance.
 */
package com.ralvavik.app

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Creates one LinkStore for the activity and passes it to JournalApp; all screen state lives in
 * the composables below.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw edge-to-edge so the app controls the status-bar area.
        enableEdgeToEdge()
        val store = LinkStore(this)
        setContent {
            // The dark scheme maps primary to the accent and the surfaces to slate shades, so
            // Material parts that take their colours from the theme match the explicitly coloured
            // ones.
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Emerald,
                    onPrimary = Slate950,
                    background = Slate950,
                    onBackground = White,
                    surface = Slate850,
                    onSurface = White,
                ),
            ) {
                Surface(modifier = Modifier.fillMaxSize(), color = Slate950) {
                    JournalApp(store)
                }
            }
        }
    }
}

/**
 * Shared palette: the internal colours are visible across the module, the private ones only in
 * this file.
 */
internal val Slate950 = Color(0xFF0F172A)
internal val Slate850 = Color(0xFF111827)
private val Slate800 = Color(0xFF1E293B)
internal val Slate400 = Color(0xFF94A3B8)
internal val Slate300 = Color(0xFFCBD5E1)
private val White = Color(0xFFFFFFFF)
internal val Emerald = Color(0xFF22C55E)
private val Rose = Color(0xFFF43F5E)

/**
 * Top-level state holder. links, screen and openLastOnLaunch are seeded from the store once
 * through remember, then kept in step by writing to the store and re-reading it. Because remember
 * does not survive activity recreation, a recreated activity computes the start screen from the
 * store again.
 */
@Composable
internal fun JournalApp(store: LinkStore) {
    // Read once on first composition; after that it changes only through the store.load() calls
    // that follow upsert and delete.
    var links by remember { mutableStateOf(store.load()) }
    // Start on the last opened page only when the user enabled it and that link still exists.
    var screen by remember {
        val lastId = store.lastOpenedId()
        // The Browser screen gets the SavedLink from this freshly loaded list, so it opens with
        // the name and URL currently stored for that id.
        val last = lastId?.let { id -> links.firstOrNull { it.id == id } }
        mutableStateOf(
            if (store.openLastOnLaunch() && last != null) Screen.Browser(last) else Screen.Links,
        )
    }
    // editorFor null with editorOpen true means adding; a non-null editorFor means editing that
    // link. Closing the dialog only flips editorOpen.
    var editorFor by remember { mutableStateOf<SavedLink?>(null) }
    var editorOpen by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf<SavedLink?>(null) }
    // A copy of the stored flag, so the switch redraws at once; each toggle updates both this copy
    // and the store.
    var openLastOnLaunch by remember { mutableStateOf(store.openLastOnLaunch()) }

    when (val s = screen) {
        // lastId is read from the store on each recomposition rather than kept in state, so the
        // LAST mark follows setLastOpenedId and delete whenever this branch is composed again.
        Screen.Links -> LinksScreen(
            list = links,
            lastId = store.lastOpenedId(),
            openLast = openLastOnLaunch,
            onOpenLastChange = { value ->
                openLastOnLaunch = value
                store.setOpenLastOnLaunch(value)
            },
            onOpen = { link ->
                store.setLastOpenedId(link.id)
                screen = Screen.Browser(link)
            },
            onAdd = {
                editorFor = null
                editorOpen = true
            },
            onEdit = { link ->
                editorFor = link
                editorOpen = true
            },
            onDelete = { link ->
                confirmDelete = link
            },
        )

        is Screen.Browser -> BrowserScreen(
            link = s.link,
            onBack = { screen = Screen.Links },
        )
    }

    // onSave checks whether the list was empty before the upsert. With no links yet, the saved
    // link becomes last opened and the browser opens it; any later add or edit only refreshes the
    // list and closes the dialog.
    if (editorOpen) {
        LinkEditorDialog(
            initial = editorFor,
            onDismiss = { editorOpen = false },
            onSave = { saved ->
                val empty = links.isEmpty()
                store.upsert(saved)
                links = store.load()
                editorOpen = false
                // The very first link is opened right away.
                if (empty) {
                    // Recording it as last opened keeps the LAST mark and the launch choice the
                    // same as when a link is opened from the list.
                    store.setLastOpenedId(saved.id)
                    screen = Screen.Browser(saved)
                }
            },
        )
    }

    // Deleting also forgets the link as last opened (LinkStore.delete).
    confirmDelete?.let { link ->
        AlertDialog(
            onDismissRequest = { confirmDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        store.delete(link.id)
                        links = store.load()
                        confirmDelete = null
                    },
                ) { Text("Remove", color = Rose) }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = null }) { Text("Cancel", color = Slate400) }
            },
            title = { Text("Remove link?", color = White) },
            text = { Text("Remove “${link.name}” from this phone. The journal itself is unchanged.") },
            containerColor = Slate800,
        )
    }
}

/**
 * Stateless screen: data arrives as parameters and every action leaves through a callback, so
 * JournalApp decides what each tap does.
 */
@Composable
private fun LinksScreen(
    list: List<SavedLink>,
    lastId: String?,
    openLast: Boolean,
    onOpenLastChange: (Boolean) -> Unit,
    onOpen: (SavedLink) -> Unit,
    onAdd: () -> Unit,
    onEdit: (SavedLink) -> Unit,
    onDelete: (SavedLink) -> Unit,
) {
    // The title pads itself for the status bar and the FAB for the navigation bar, because the
    // activity draws edge to edge; the Scaffold padding then keeps both content branches clear of
    // the title.
    Scaffold(
        topBar = {
            Text(
                "MT5 Journal",
                color = White,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onAdd,
                modifier = Modifier.navigationBarsPadding(),
                containerColor = Emerald,
                contentColor = Slate950,
            ) { Icon(Icons.Default.Add, contentDescription = "Add link") }
        },
        containerColor = Slate950,
    ) { padding ->
        if (list.isEmpty()) {
            // With no links only this prompt is shown, so the open-last switch appears only once a
            // link exists.
            EmptyLinks(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 24.dp),
                onAdd = onAdd,
            )
        } else {
            // The 96dp bottom padding lets the final row scroll up past the floating add button.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Rows are keyed by link id, so they keep their identity across edits and deletes;
                // LazyColumn rejects duplicate keys, and upsert never adds a second entry with an
                // existing id.
                items(
                    list.size,
                    key = { list[it].id },
                ) { index ->
                    LinkItem(list, index, lastId, onOpen, onEdit, onDelete)
                }
                // The switch row is the last list item, so it scrolls with the links rather than
                // staying pinned.
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Open last page on launch", color = Slate300, fontSize = 13.sp)
                            Text(
                                "Jump straight into the last terminal you used",
                                color = Slate400,
                                fontSize = 11.sp,
                            )
                        }
                        // The switch only reports the new value; JournalApp stores it and passes
                        // it back as openLast.
                        Switch(
                            checked = openLast,
                            onCheckedChange = onOpenLastChange,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Slate950,
                                checkedTrackColor = Emerald,
                                uncheckedThumbColor = Slate400,
                                uncheckedTrackColor = Slate800,
                            ),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun EmptyLinks(modifier: Modifier = Modifier, onAdd: () -> Unit) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(Slate800),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.AutoMirrored.Filled.ShowChart,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = Emerald,
            )
        }
        Spacer(Modifier.height(20.dp))
        Text("Add your Tailscale link", color = White, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Same URL you open in the phone browser.\nExample: http://windows-pc:8000",
            color = Slate400,
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(24.dp))
        Button(
            onClick = onAdd,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Emerald, contentColor = Slate950),
        ) {
            Text("Add link", fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * The whole card opens the link, while the overflow button inside it takes its own clicks and
 * toggles the menu.
 */
@Composable
internal fun LinkCard(
    link: SavedLink,
    isLast: Boolean,
    onOpen: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // The state object is handed to LinkCardMenu so it shares the same expanded flag that the
    // delegate drives here.
    val menuState = remember { mutableStateOf(false) }
    var menu by menuState
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Slate800),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 14.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight gives the text column the width left over by the menu button, so long names
            // and URLs end in an ellipsis instead of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        link.name,
                        color = White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (isLast) {
                        Text(
                            text = "LAST",
                            color = Emerald,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(Emerald.copy(alpha = 0.15f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                        )
                    }
                }
                Text(link.url, color = Slate400, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
            }
            Box {
                IconButton(onClick = { menu = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "More", tint = Slate400)
                }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    LinkCardMenu(onEdit, onDelete, menuState)
                }
            }
        }
    }
}

/**
 * The dialog leaves composition whenever editorOpen goes false, so each opening seeds the fields
 * afresh from initial: empty for an add, the link's values for an edit. The field texts use
 * rememberSaveable and survive recreation while the dialog is open; the error uses plain remember.
 * LinkEditorConfirmButton receives the state objects rather than their values, so it sees the
 * latest text when pressed.
 */
@Composable
private fun LinkEditorDialog(
    initial: SavedLink?,
    onDismiss: () -> Unit,
    onSave: (SavedLink) -> Unit,
) {
    val nameState = rememberSaveable { mutableStateOf(initial?.name ?: "") }
    val urlState = rememberSaveable { mutableStateOf(initial?.url ?: "") }
    val errorState = remember { mutableStateOf<String?>(null) }
    var name by nameState
    var url by urlState
    var error by errorState

    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = White,
        unfocusedTextColor = White,
        focusedBorderColor = Emerald,
        unfocusedBorderColor = Slate800,
        focusedLabelColor = Emerald,
        cursorColor = Emerald,
    )

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { LinkEditorConfirmButton(urlState, onSave, initial, nameState, errorState) },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel", color = Slate400) } },
        title = { Text(if (initial == null) "Add link" else "Edit link", color = White) },
        text = {
            Column {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    singleLine = true,
                    label = { Text("Name") },
                    placeholder = { Text("My journal") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    colors = fieldColors,
                )
                Spacer(Modifier.height(12.dp))
                // Any edit to the URL clears the previous error so it does not linger while
                // typing; editing the name leaves the error in place.
                OutlinedTextField(
                    value = url,
                    onValueChange = {
                        url = it
                        error = null
                    },
                    singleLine = true,
                    label = { Text("URL") },
                    placeholder = { Text("http://host:8000") },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done,
                    ),
                    colors = fieldColors,
                )
                error?.let {
                    Text(it, color = Rose, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                }
            }
        },
        containerColor = Color(0xFF162032),
    )
}

/**
 * Hands progress, loading and title to BrowserChromeClient, and error and loading to the WebView
 * client, then reads them to drive the thin bar, the spinner and the offline overlay. The WebView
 * itself is held in webViewRef so every control here acts on it.
 */
@Composable
private fun BrowserScreen(link: SavedLink, onBack: () -> Unit) {
    val progress = remember { mutableFloatStateOf(0f) }
    val loading = remember { mutableStateOf(true) }
    // Starts as the saved name; the toolbar falls back to the saved name whenever this becomes
    // blank.
    val title = remember { mutableStateOf(link.name) }
    val error = remember { mutableStateOf<String?>(null) }
    val webViewRef = remember { mutableStateOf<WebView?>(null) }

    // System back first steps through the WebView's own history and leaves the browser only when
    // there is none; the Close button skips the history.
    BackHandler {
        val wv = webViewRef.value
        if (wv != null && wv.canGoBack()) wv.goBack() else onBack()
    }

    // Runs when the browser screen leaves composition, for example on Close or on back with no
    // history. Cookies are flushed to storage before the WebView is destroyed, and the reference
    // is cleared so later controls find null instead of a destroyed view.
    DisposableEffect(Unit) {
        onDispose {
            webViewRef.value?.let { wv ->
                CookieManager.getInstance().flush()
                wv.stopLoading()
                wv.destroy()
            }
            webViewRef.value = null
        }
    }

    // With edge-to-edge drawing, these paddings keep the toolbar and page clear of the system bars
    // and the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Slate950)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(start = 16.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title.value.ifBlank { link.name },
                    color = White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    link.url,
                    color = Slate400,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The error is cleared before reloading, so the overlay hides as soon as the new
            // attempt starts.
            IconButton(
                onClick = {
                    error.value = null
                    webViewRef.value?.reload()
                },
            ) { Icon(Icons.Default.Refresh, contentDescription = "Reload", tint = Slate300) }
            IconButton(onClick = onBack) { Icon(Icons.Default.Close, contentDescription = "Close", tint = Slate300) }
        }

        AnimatedVisibility(visible = loading.value && error.value == null) {
            LinearProgressIndicator(
                progress = { progress.floatValue },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = Emerald,
                trackColor = Slate800,
            )
        }

        Box(modifier = Modifier.fillMaxSize()) {
            // The factory runs once when the AndroidView first enters composition, so settings,
            // clients and the first loadUrl happen a single time and later recompositions reuse
            // the same WebView.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { ctx ->
                    WebView(ctx).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        // Each load goes to the network instead of the HTTP cache, so a reload
                        // fetches the page again.
                        settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                        // The page is laid out at its own viewport width and zoomed out to fit the
                        // screen.
                        settings.useWideViewPort = true
                        settings.loadWithOverviewMode = true
                        settings.builtInZoomControls = false
                        settings.displayZoomControls = false
                        settings.mediaPlaybackRequiresUserGesture = false
                        settings.javaScriptCanOpenWindowsAutomatically = false
                        CookieManager.getInstance().setAcceptCookie(true)
                        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

                        webChromeClient = BrowserChromeClient(progress, loading, title)
                        // Any new page load, including Retry and Reload, clears the overlay before
                        // the result is known (BrowserWebViewClient.onPageStarted).
                        webViewClient = object : BrowserWebViewClient(ctx, error, loading) {
                            // Only main-frame failures count, so a failed image or script on a
                            // page that otherwise loaded leaves the page visible. Setting loading
                            // to false hides the bar and the spinner.
                            override fun onReceivedError(
                                view: WebView,
                                request: WebResourceRequest,
                                webError: WebResourceError,
                            ) {
                                if (request.isForMainFrame) {
                                    loading.value = false
                                    // This string becomes the body text of the Offline overlay
                                    // below.
                                    error.value = buildString {
                                        append("Could not load the MT5 page.")
                                        append("\n")
                                        // The raw WebViewClient error code is shown as is.
                                        append(webError.errorCode)
                                        appendLine()
                                        appendLine("Make sure Tailscale is connected and the Windows REST API at this URL is running for your session.")
                                    }
                                }
                            }
                        }
                        // loadUrl is called before webViewRef is set, but both happen in this same
                        // factory call, before any button or swipe can reach the reference.
                        loadUrl(link.url)
                        webViewRef.value = this
                    }
                },
            )

            // Drawn after the AndroidView in the same Box, the overlay covers the whole page area
            // until Retry or Reload clears the error.
            if (error.value != null) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Slate950)
                        .padding(28.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Offline", color = White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        error.value ?: "",
                        color = Slate400,
                        fontSize = 14.sp,
                    )
                    Spacer(Modifier.height(20.dp))
                    // Same order as the toolbar reload: clear the error, then reload the current
                    // page.
                    Button(
                        onClick = {
                            error.value = null
                            webViewRef.value?.reload()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Emerald, contentColor = Slate950),
                    ) { Text("Retry") }
                }
            }

            // The centre spinner covers only the very start of a load, while the thin bar is still
            // nearly empty. For example, at progress 0.05 both show, and at 0.3 only the bar does.
            if (loading.value && progress.floatValue < 0.08f && error.value == null) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Emerald,
                    strokeWidth = 3.dp,
                )
            }

            // Each 28dp strip lies over the WebView along one edge, so drags that start there go
            // to the swipe detector. The 88dp bottom padding keeps the bottom of each edge free
            // for the page.
            EdgeSwipeStrip(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(28.dp)
                    .padding(bottom = 88.dp),
                back = true,
                onSwipe = {
                    val wv = webViewRef.value
                    if (wv != null && wv.canGoBack()) wv.goBack()
                },
            )
            // The forward swipe does nothing when the WebView has no forward history, just as the
            // back strip does with no back history.
            EdgeSwipeStrip(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(28.dp)
                    .padding(bottom = 88.dp),
                back = false,
                onSwipe = {
                    val wv = webViewRef.value
                    if (wv != null && wv.canGoForward()) wv.goForward()
                },
            )
        }
    }
}

/** Narrow edge strip that turns a horizontal swipe into a back or forward navigation. */
@Composable
private fun EdgeSwipeStrip(
    modifier: Modifier,
    back: Boolean,
    onSwipe: () -> Unit,
) {
    // Net drag in pixels for the current gesture, reset at each drag start so earlier gestures do
    // not add up.
    val swipe = remember { mutableFloatStateOf(0f) }
    Box(
        modifier.pointerInput(back) {
            // On release, a net drag beyond 64 px fires onSwipe. The back strip needs a rightward
            // total, for example +80 fires and +40 does not; the forward strip needs a leftward
            // total below -64, for example -70.
            detectHorizontalDragGestures(
                onDragStart = { swipe.floatValue = 0f },
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    swipe.floatValue += dragAmount
                },
                onDragEnd = {
                    val threshold = 64f
                    if (back && swipe.floatValue > threshold) onSwipe()
                    if (!back && swipe.floatValue < -threshold) onSwipe()
                },
            )
        },
    )
}
