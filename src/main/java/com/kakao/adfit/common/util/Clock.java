package com.kakao.adfit.common.util;

/**
 * The time source of the action log. The default reads the system clock; a caller can pass its
 * own.
 */
public interface Clock {
    Companion Companion = new Companion();

    long millis();

    final class Companion {
        private static final Clock DEFAULT = new Clock() {
            @Override
            public long millis() {
                return System.currentTimeMillis();
            }
        };

        private Companion() {
        }

        public final Clock getDefault() {
            return DEFAULT;
        }
    }
}
