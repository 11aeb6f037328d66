package app.text

/** The page number typed into a page field: its number, or null instead of an exception. */
fun parsePageNumber(text: String): Int? = text.trim().toIntOrNull()
