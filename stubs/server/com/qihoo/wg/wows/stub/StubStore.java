package com.qihoo.wg.wows.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in API server (see StubServer): what the app has sent, in memory. Records are
 * kept per kind ("feedback", "comment", "order", ...) in the order they came, each with an "id";
 * uploaded files are kept by name. Every request is logged too.
 */
public final class StubStore {
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private final Map<String, StubRequest.UploadedFile> files = new LinkedHashMap<>();
    private final List<StubRequest> requests = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** Stores a copy of fields under kind with a new "id" (kept if the fields have one). */
    public synchronized Map<String, Object> add(String kind, Map<String, ?> fields) {
        Map<String, Object> record = new LinkedHashMap<>(fields);
        record.putIfAbsent("id", String.valueOf(ids.incrementAndGet()));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return record;
    }

    public synchronized List<Map<String, Object>> list(String kind) {
        List<Map<String, Object>> l = records.get(kind);
        return l == null ? Collections.emptyList() : new ArrayList<>(l);
    }

    /** The record of kind whose field equals value, or null. */
    public synchronized Map<String, Object> find(String kind, String field, String value) {
        for (Map<String, Object> r : list(kind)) {
            if (value != null && value.equals(String.valueOf(r.get(field)))) return r;
        }
        return null;
    }

    public synchronized boolean remove(String kind, String id) {
        List<Map<String, Object>> l = records.get(kind);
        return l != null && l.removeIf(r -> String.valueOf(r.get("id")).equals(id));
    }

    /** Keeps an uploaded file; returns the name it is served under (files/NAME). */
    public synchronized String putFile(StubRequest.UploadedFile file) {
        String name = ids.incrementAndGet() + "_" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, file);
        return name;
    }

    public synchronized StubRequest.UploadedFile file(String name) {
        return files.get(name);
    }

    synchronized void logRequest(StubRequest r) {
        requests.add(r);
    }

    /** The requests received so far, oldest first. */
    public synchronized List<StubRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request for path, or null. */
    public synchronized StubRequest lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(StubServer.normalize(path))) return requests.get(i);
        }
        return null;
    }
}
