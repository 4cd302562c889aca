// Stand-in for Yandex AppMetrica's configuration (analytics service, not rebuilt): the called members only.
package com.yandex.metrica;

public class YandexMetricaConfig {
    /**
     * The API key is ignored here, unlike AppMetrica, whose built config keeps it.
     */
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {
        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
