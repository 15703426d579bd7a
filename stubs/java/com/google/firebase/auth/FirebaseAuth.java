// Stand-in for Firebase Authentication, which no registry here serves: the app only signs out of
// it, and no one signs in through it here, so signing out has nothing to clear.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signOut() {
    }
}
