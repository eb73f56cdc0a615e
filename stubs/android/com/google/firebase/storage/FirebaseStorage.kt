// Stand-in for Firebase Storage (com.google.firebase:firebase-storage), whose server is not on this
// machine: the bucket is the folder <java.io.tmpdir>/firebase-storage. putFile copies the bytes of a
// file:// Uri (what the app uploads: the cropped image) to the reference's path there, and
// downloadUrl is the file:// Uri of that stored copy, which Glide and Picasso load.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class FirebaseStorage private constructor() {
    // The app reads it both as the property reference and as getReference().
    val reference = StorageReference(File(System.getProperty("java.io.tmpdir"), "firebase-storage"))
        @JvmName("reference") get

    fun getReference() = reference

    companion object {
        private val instance = FirebaseStorage()

        fun getInstance() = instance
    }
}

class StorageReference internal constructor(private val file: File) {
    // Typed by inference from Uri.fromFile, so that, as with the library's Java API, callers may
    // take it as Task<Uri> or Task<Uri?>.
    val downloadUrl
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file)) else Tasks.forException(FileNotFoundException("No object at $file"))

    fun child(pathString: String) = StorageReference(File(file, pathString))

    fun putFile(uri: Uri): UploadTask {
        val task: Task<UploadTask.TaskSnapshot> = try {
            File(uri.path!!).copyTo(file, overwrite = true)
            Tasks.forResult(UploadTask.TaskSnapshot())
        } catch (e: IOException) {
            Tasks.forException(e)
        }
        return UploadTask(task)
    }
}

class UploadTask internal constructor(private val task: Task<TaskSnapshot>) {
    fun <R> continueWithTask(continuation: Continuation<TaskSnapshot, Task<R>>): Task<R> = task.continueWithTask(continuation)

    class TaskSnapshot internal constructor()
}
