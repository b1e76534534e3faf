// Stand-in for Firebase Cloud Messaging (firebase-messaging): the real one needs Google's services (Play services,
// a Firebase project) that cannot run here. Nothing arrives from a server; a test hands messages to the service.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

/** Topic subscriptions, kept in memory for this process. */
public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new CopyOnWriteArraySet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** Throws IllegalArgumentException for a name outside [a-zA-Z0-9-_.~%]{1,900}, like the real one. */
    public Task<Void> subscribeToTopic(String topic) {
        checkTopic(topic);
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Stand-in only (the real library has no such call): whether this process subscribed to topic. For tests. */
    public boolean isSubscribedToTopic(String topic) {
        return topics.contains(topic);
    }

    private static void checkTopic(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
    }
}
