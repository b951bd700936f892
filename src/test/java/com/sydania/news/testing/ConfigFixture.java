package com.sydania.news.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test setup the app has no hook for: a config read from JSON made current, private state read or
 * reset (singletons outlive a test), and waiting for work that reports on the main looper.
 */
public final class ConfigFixture {

    private ConfigFixture() {
    }

    /** Reads json (Gson, lenient: single quotes and bare names) and makes it AppConfigManager's config. */
    public static AppConfig use(String json) {
        // Gson's fromJson(String) reads leniently, so single quotes and unquoted names parse.
        AppConfig config = new Gson().fromJson(json, AppConfig.class);
        set(AppConfigManager.getInstance(), "parentAppConfig", config);
        set(AppConfigManager.getInstance(), "selectedRegion", null);
        return config;
    }

    /** target is the object, or its class for a static field. */
    public static void set(Object target, String name, Object value) {
        try {
            // A Class target means a static field, which takes a null receiver.
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs work already posted, then sleeps so background threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Field field(Object target, String name) {
        // getDeclaredField sees only one class's own fields, so superclasses are walked to find
        // inherited ones.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed for private fields; without it set and get throw IllegalAccessException.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // A misspelled name fails the test here rather than passing silently.
        throw new AssertionError("no field " + name);
    }
}
