// Stand-in for Firebase Firestore (not served here): the document store kept in this process, as the
// server would keep it, so its data outlives any screen. Collections hold documents in insertion order;
// an object is stored as its fields, as Firestore does (a Map as it is, any other object through Gson,
// numbers as Long or Double), and read back as a fresh Map. Every answer is a Task of the real
// play-services-tasks.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void write(String collection, String id, Object object) {
        // Gson reads declared fields, private ones too, whereas Firestore maps an object through
        // its public getters and public fields.
        Map<String, Object> data = (Map<String, Object>) fields(gson.toJsonTree(object));
        collections.computeIfAbsent(collection, c -> new LinkedHashMap<>()).put(id, data);
    }

    synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        return documents == null ? null : documents.get(id);
    }

    synchronized void remove(String collection, String id) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents != null) {
            documents.remove(id);
        }
    }

    /**
     * Documents come back in insertion order, unlike Firestore, which orders query results by
     * document ID.
     */
    synchronized List<QueryDocumentSnapshot> readAll(String collection) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                result.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return result;
    }

    /** The stored form of a value: maps, lists, strings, booleans, Long or Double, null. */
    private static Object fields(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fields(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fields(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        return primitive.getAsString().matches("-?\\d+") ? (Object) primitive.getAsLong() : (Object) primitive.getAsDouble();
    }

    /** A copy of stored data that a caller may change without changing the store. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }
}
