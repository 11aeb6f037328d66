// Stand-in for Pdfium's Size (com.github.barteksc:pdfium-android is not served here).
package com.shockwave.pdfium.util

class Size(val width: Int, val height: Int) {
    override fun toString() = "${width}x$height"
}
