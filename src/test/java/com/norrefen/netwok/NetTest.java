/*
 * Calls Net.validate_electrode through HttpRequestManager against the web API started by
 * WebApiTestBase, and records each listener answer as the ok flag, message and data. A first use
 * gets the server's remaining count. A use that reaches the total gets a refusal with null data. A
 * request cancelled right after queuing still reaches the server but calls no listener.
 */
package com.norrefen.netwok;

import static org.junit.Assert.assertEquals;

import com.norrefen.bean.JSONBase;
import com.norrefen.utils.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class NetTest extends WebApiTestBase {
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        start("1.0", RECORDS);
    }

    private void validate(String used, String total) {
        HttpRequestManager.getAppManager().addHTTPRequest(Net.validate_electrode(app, "S1504170070036", "pw",
                "0EBCB32K92", used, total, new ABSTaskListener() {
                    @Override
                    public void onTaskFinished(HTTPRequest request, boolean isOk, String jsonObj, String datastr,
                                               String message, JSONBase<String> response) {
                        answers.add(isOk + " " + message + " " + datastr);
                    }
                }));
    }

    @Test
    public void validateElectrodeGivesTheServersAnswer() throws Exception {
        validate("1", "2000");
        // Settling between the two calls keeps the answers in request order.
        settle();
        validate("2000", "2000");
        settle();
        assertEquals("[true ok {\"remaining\":1999}, false electrode 0EBCB32K92 used up: 2000 of 2000 null]",
                answers.toString());
    }

    @Test
    public void cancelledRequestCallsNothing() throws Exception {
        validate("1", "2000");
        HttpRequestManager.getAppManager().cancelAllHttpRequest();
        settle();
        assertEquals(1, api.hits("/api/validate_electrode"));
        assertEquals(0, answers.size());
    }
}
