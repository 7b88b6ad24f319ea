package com.solnoro.parkrahitelpo;

/**
 * One row of a search result. The constructors are positional; each screen passes its reply's
 * values in the order that its adapter reads them back.
 */
public class ClassListItems {
    private String vehicleNo, parkingId, barcode, inTime, outTime, vehicleType;
    private String passno, name, mobile, renewDate, fromDate, toDate;

    public ClassListItems(String vehicleNo, String parkingId, String barcode, String inTime, String outTime) {
        this.vehicleNo = vehicleNo;
        this.parkingId = parkingId;
        this.barcode = barcode;
        this.inTime = inTime;
        this.outTime = outTime;
    }

    public ClassListItems(String vehicleNo, String parkingId, String barcode, String inTime, String outTime,
                          String vehicleType) {
        this(vehicleNo, parkingId, barcode, inTime, outTime);
        this.vehicleType = vehicleType;
    }

    /**
     * The amount, parking time and isOptionalOut are not kept: the check-out popup asks the server
     * for them again.
     */
    public ClassListItems(String vehicleNo, String parkingId, String barcode, String inTime, String outTime,
                          String vehicleType, String amount, String parkingTime, String isOptionalOut) {
        this(vehicleNo, parkingId, barcode, inTime, outTime, vehicleType);
    }

    /**
     * A renewal of a monthly pass. Its caller always passes "" as the last value, which is not kept.
     */
    public ClassListItems(String passno, String fromDate, String parkingId, String mobile, String name,
                          String renewDate, String toDate, String vehicleNo, String vehicleType, String unused) {
        this.passno = passno;
        this.fromDate = fromDate;
        this.parkingId = parkingId;
        this.mobile = mobile;
        this.name = name;
        this.renewDate = renewDate;
        this.toDate = toDate;
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
    }

    public String getvehicleNo() {
        return vehicleNo;
    }

    public String getparkingId() {
        return parkingId;
    }

    public String getbarcode() {
        return barcode;
    }

    public String getinTime() {
        return inTime;
    }

    public String getoutTime() {
        return outTime;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getPassno() {
        return passno;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRenewDate() {
        return renewDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }
}
