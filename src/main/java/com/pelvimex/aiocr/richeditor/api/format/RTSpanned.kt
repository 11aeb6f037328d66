package com.pelvimex.aiocr.richeditor.api.format

import android.text.Spanned

/** Text with the editor's spans, as RTEditText shows it. */
class RTSpanned(override val text: Spanned) : RTText(RTFormat.SPANNED, text)
