package com.daldario.calculator;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import marketdata.MarketDataServer;
import retrofit2.Retrofit;

/**
 * The host's side of a run under Robolectric, shared by the start and the tests: the market-data
 * stand-in started and pointed at, its companies in the Firestore stand-in, and Retrofit calling
 * back on the main thread as it does on a device.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void setUp() {
        String baseUrl = MarketDataServer.start();
        ApiConfig.ALPHA_VANTAGE_BASE_URL = baseUrl;
        ApiConfig.QUANDL_BASE_URL = baseUrl;

        // Retrofit picks its platform once, by the VM's name: on "Dalvik" it calls back through the
        // main looper, elsewhere on OkHttp's thread.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vmName);
        }

        for (String[] company : MarketDataServer.companies()) {
            Map<String, Object> document = new HashMap<>();
            document.put("company_name", company[1]);
            document.put("company_lower", company[1].toLowerCase());
            document.put("symbol", company[0]);
            FirebaseFirestore.getInstance().collection("companies").document(company[0]).set(document);
        }
    }
}
