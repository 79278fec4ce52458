/* Backend stand-in: revenue certificates and applications. */
package com.ixnobex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

class CertificateEndpoints {
    static void register() {
        // the documents a service needs, each uploaded as a PDF
        BackendStub.on("/api/EbcObc/Populate_DocumentsDetails_ServiceID", params -> {
            JSONArray docs = data("cert_documents").optJSONArray(params.getOrDefault("serviceid", ""));
            if (docs == null) return BackendStub.error("No documents for this service");
            return new JSONObject().put("Table1", docs).toString();
        });
        // the user's stored documents and their reference numbers
        BackendStub.on("/api/AadharDocRefDetails/AadharDocRefDetails", params -> {
            JSONArray refs = data("cert_docRefs").optJSONArray(params.getOrDefault("userloginnumber", ""));
            if (refs == null) return BackendStub.error("No documents stored for this user");
            return new JSONObject().put("status", "000").put("Table1", refs).toString();
        });
        // castes of a service; with a caste claimed, its categories
        BackendStub.on("/api/PopulateCaste/PopulateCaste", params -> {
            JSONArray castes = data("cert_castes").optJSONArray(params.getOrDefault("serviceid", ""));
            if (castes == null) return BackendStub.error("No castes for this service");
            String claimed = params.getOrDefault("casteclaimed", "");
            JSONArray table = new JSONArray();
            for (int i = 0; i < castes.length(); i++) {
                JSONObject caste = castes.getJSONObject(i);
                if (claimed.isEmpty()) table.put(new JSONObject().put("Caste_Name", caste.getString("Caste_Name")));
                else if (caste.getString("Caste_Name").equals(claimed)) {
                    JSONArray subs = caste.getJSONArray("subcastes");
                    for (int j = 0; j < subs.length(); j++) table.put(new JSONObject().put("subcaste", subs.getString(j)));
                }
            }
            if (table.length() == 0) return BackendStub.error("Unknown caste " + claimed);
            return new JSONObject().put("Table", table.toString()).toString();
        });
        BackendStub.on("/api/EbcObc/GetDistWiseCastes", params -> {
            JSONArray names = data("cert_distCastes").optJSONArray(params.getOrDefault("distId", ""));
            if (names == null) return BackendStub.error("No castes for this district");
            JSONArray table = new JSONArray();
            for (int i = 0; i < names.length(); i++) table.put(new JSONObject().put("Caste_Name", names.getString(i)));
            return new JSONObject().put("Table", table.toString()).toString();
        });
        // family member certificate master lists: 1 occupations, 2 reasons of death, 3 purposes
        BackendStub.on("/api/PopulateFamilyMemberData/PopulateFmData", params -> {
            JSONObject type = data("cert_fmData").optJSONObject(params.getOrDefault("fmcservicetype", ""));
            JSONArray table = type == null ? null : type.optJSONArray(params.getOrDefault("populatedatatype", ""));
            if (table == null) return BackendStub.error("No data for this certificate type");
            return new JSONObject().put("Table", table).toString();
        });
        // an issued caste certificate, for its re-issuance
        BackendStub.on("/api/IxnoBexAp/GetReIssaunceOfOBCOrEBC", params -> {
            JSONObject cert = issued(params.getOrDefault("ApplicationNo", ""), params.getOrDefault("serviceName", ""));
            if (cert == null) return statusTable("001", "No certificate with this application number").toString();
            return statusTable("000", "").put("Table1", new JSONArray().put(cert)).toString();
        });
        BackendStub.on("/api/IxnoBexAp/GetIntegratedCertificateDetails", params -> {
            JSONObject cert = issued(params.getOrDefault("intApplicationNo", ""), "integrated");
            return (cert == null ? new JSONArray() : new JSONArray().put(cert)).toString();
        });
        // registration offices, years and documents for a certified copy
        BackendStub.on("/api/GetEcData/PopulateSro", params -> {
            JSONArray sros = data("cert_sros").optJSONArray(params.getOrDefault("distId", ""));
            if (sros == null) return BackendStub.error("No SROs in this district");
            JSONArray list = new JSONArray();
            for (int i = 0; i < sros.length(); i++) {
                JSONObject sro = sros.getJSONObject(i);
                list.put(new JSONObject().put("SRO_CODE", sro.get("SRO_CODE")).put("SRO_NAME", sro.get("SRO_NAME")));
            }
            return list.toString();
        });
        BackendStub.on("/api/CertCopyOfReg/PopulateYear", params -> {
            JSONObject sro = sro(params.getOrDefault("sroNo", ""));
            if (sro == null) return statusTable("001", "Unknown SRO").toString();
            JSONArray rows = new JSONArray();
            for (Iterator<String> years = sro.getJSONObject("years").keys(); years.hasNext(); ) {
                String year = years.next();
                rows.put(new JSONObject().put("Name", year).put("ID", year));
            }
            return statusTable("000", "").put("Table1", rows).toString();
        });
        BackendStub.on("/api/CertCopyOfReg/PopulateDocList", params -> {
            JSONObject sro = sro(params.getOrDefault("sroNo", ""));
            JSONArray docs = sro == null ? null : sro.getJSONObject("years").optJSONArray(params.getOrDefault("year", ""));
            if (docs == null) return statusTable("001", "No documents registered in this year").toString();
            JSONArray rows = new JSONArray();
            for (int i = 0; i < docs.length(); i++) rows.put(new JSONObject().put("Name", docs.getString(i)).put("ID", docs.getString(i)));
            return statusTable("000", "").put("Table1", rows).toString();
        });
        // industrial incentives: master lists, and the incentives of a policy
        BackendStub.on("/api/SanctionOfIncentives/GetMasterData", params -> {
            JSONObject answer = new JSONObject(data("cert_incentiveMasters").toString());
            return answer.put("tblstatus", new JSONArray().put(new JSONObject().put("status", "000"))).toString();
        });
        BackendStub.on("/api/SanctionOfIncentives/GetPopulateIncentives", params -> {
            JSONArray incentives = data("cert_incentives").optJSONArray(params.getOrDefault("policy", ""));
            if (incentives == null) return statusTable("001", "No incentives under this policy").toString();
            return statusTable("000", "").put("populateincentives", incentives).toString();
        });
    }

    private static JSONObject data(String key) throws Exception {
        return BackendStub.data().getJSONObject(key);
    }

    private static JSONObject statusTable(String status, String message) throws Exception {
        return new JSONObject().put("tblstatus", new JSONArray().put(new JSONObject().put("status", status).put("message", message)));
    }

    private static JSONObject issued(String number, String service) throws Exception {
        JSONObject cert = data("cert_issued").optJSONObject(number.trim());
        return cert != null && cert.getString("service").equalsIgnoreCase(service) ? cert : null;
    }

    private static JSONObject sro(String code) throws Exception {
        JSONObject all = data("cert_sros");
        for (Iterator<String> dists = all.keys(); dists.hasNext(); ) {
            JSONArray sros = all.getJSONArray(dists.next());
            for (int i = 0; i < sros.length(); i++) {
                if (sros.getJSONObject(i).getString("SRO_CODE").equals(code)) return sros.getJSONObject(i);
            }
        }
        return null;
    }
}
