// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), whose service is
// not on this machine: the device's registration token, generated once per run.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    val token: Task<String> = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance() = instance
    }
}
