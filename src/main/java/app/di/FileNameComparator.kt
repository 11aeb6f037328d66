/*
 * Orders files by name, which puts date-named log files oldest first.
 */
package app.di

import java.io.File

val FileNameComparator =
    { file1: File, file2: File ->
        file1.name.compareTo(file2.name)
    }
