/*
 * Copies a list and every object it reaches by writing it to an in-memory serialization stream and
 * reading it back, so the result shares no objects with src. The list class itself must be
 * serializable too. A NotSerializableException is an IOException and comes back as
 * IllegalStateException, and a null list comes back as null.
 */
package com.talveria.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 深拷贝（元素须可序列化）
 */
public class CopyUtil {

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(src);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (List<T>) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
