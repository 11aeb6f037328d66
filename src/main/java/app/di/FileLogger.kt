/*
 * Appends each log line above debug and verbose priority to a per-day text file in dir and prunes
 * old files. Each call creates the directory if needed, removes the name-first file once
 * maxFileCount is reached, appends a timestamped line to today's file, then calls
 * deleteExpiredFiles. IOExceptions are printed, not rethrown.
 */
package app.di

import android.util.Log
import app.logging.Logger
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FileLogger(val dir: File) : Logger.LogTree() {
    
    val maxFileCount = 5 + 1
    
    val maxAgeDays = 5 + 1
    
    override fun log(priority: Int, tag: String?, message: String) {
        val directory = dir
        
        if (priority == Log.DEBUG || priority == Log.VERBOSE) return
        
        try {
            if (!directory.exists()) {
                directory.mkdirs()
            }
            
            val files = directory.listFiles()
            
            // Only one file is removed per call, so a directory holding more than six files
            // shrinks by one per log call.
            if (files != null && files.size >= maxFileCount) {
                Arrays.sort(files, FileNameComparator)
                files.first().delete()
            }
            
            // Locale.US keeps the file name in the fixed digits that deleteExpiredFiles parses
            // back.
            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            
            val logFile = File(directory, "$currentDate.txt")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
            val timestamp = dateFormat.format(Date())
            FileWriter(logFile, true).use { writer ->
                writer.write("$timestamp $tag/$priority: $message\n")
                writer.flush()
            }
            deleteExpiredFiles(directory)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    
    fun deleteExpiredFiles(dir: File) {
        val files = dir.listFiles()
        
        if (files != null) {
            Arrays.sort(files) {
                file1, file2 ->
                file1.name.compareTo(file2.name)
            }
            
            val calendar = Calendar.getInstance()
            // A parsed name gives midnight of that day, while the cutoff keeps the current time of
            // day, so a file named six days back is deleted and one named five days back is kept.
            calendar.add(Calendar.DATE, -maxAgeDays)
            val expirationDate = calendar.time
            
            for (logFile in files) {
                val fileName = logFile.name
                
                try {
                    // Log files are named "<yyyy-MM-dd>.txt"; strip the extension to get the date.
                    val fileDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(
                        fileName.substring(0, fileName.length - 4)
                    )
                    
                    if (fileDate.before(expirationDate)) {
                        logFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
