package com.solnoro.parkrahitelpo;

/**
 * One vehicle type of the spinners; the ArrayAdapter shows toString().
 */
public class VehicleType {
    private final int vehicleID;
    private final String vehicleName;

    public VehicleType(int vehicleID, String vehicleName) {
        this.vehicleID = vehicleID;
        this.vehicleName = vehicleName;
    }

    public int getvehicleID() {
        return vehicleID;
    }

    @Override
    public String toString() {
        return vehicleName;
    }
}
