// Stand-in for the Baidu OCR SDK's IDCardResult (com.baidu.ocr.sdk), which no registry serves. A
// field the recognition did not read is null.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private final String name;
    private final String idNumber;
    private final String address;

    public IDCardResult(String name, String idNumber, String address) {
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getAddress() {
        return address;
    }
}
