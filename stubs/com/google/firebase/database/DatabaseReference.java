// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static long pushed;
    private final Map<String, Object> root;
    private final String path;

    DatabaseReference(Map<String, Object> root, String path) {
        this.root = root;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(root, path + "/" + name);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    //stores the value at this path (null removes it), then tells the listener that it is done
    @SuppressWarnings("unchecked")
    public void setValue(Object value, CompletionListener listener) {
        String[] keys = path.split("/");
        Map<String, Object> parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            parent = (Map<String, Object>) parent.computeIfAbsent(keys[i], key -> new HashMap<String, Object>());
        }
        Object tree = toTree(value);
        if (tree == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.put(keys[keys.length - 1], tree);
        }
        if (listener != null) {
            // Called at once on the caller's thread, unlike Firebase, which calls back on the main
            // thread after the server answers.
            listener.onComplete(null, this);
        }
    }

    //a new child with a key of its own, in the order made
    public DatabaseReference push() {
        // A zero-padded counter, unlike Firebase's push IDs made of time and random characters.
        return child(String.format("%020d", ++pushed));
    }

    //the value is read at once, and handed on later on the main thread, as a server's answer would be
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    //reads, changes and writes the value at this path with no other write in between
    public void runTransaction(Transaction.Handler handler) {
        // doTransaction runs exactly once, unlike Firebase, which may run it again when the stored
        // value changed in the meantime.
        setValue(handler.doTransaction(new MutableData(snapshot().getValue())).data.value);
        handler.onComplete(null, true, snapshot());
    }

    private DataSnapshot snapshot() {
        DataSnapshot snapshot = new DataSnapshot(root);
        for (String key : path.split("/")) {
            snapshot = snapshot.child(key);
        }
        return snapshot;
    }

    //a model is stored as the values of its public getters: getHintsGained() becomes child "hintsGained"
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Map) {
            return value;
        }
        Map<String, Object> tree = new HashMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                    && getter.getDeclaringClass() != Object.class) {
                try {
                    tree.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(getter.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return tree;
    }
}
