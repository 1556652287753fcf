/*
 * Stand-in for ReservationDescription of the typica Amazon EC2 client (com.xerox.amazonws.ec2, used here under the package name com.cymelia.amazonws.ec2), which is not served on Maven Central under that name.
 * A reservation and its instances as the stand-in Jec2 answers them. Only the members the project
 * calls.
 */
package com.cymelia.amazonws.ec2;

import java.util.ArrayList;
import java.util.List;

public class ReservationDescription {

    private final String reservationId;
    private final List<Instance> instances = new ArrayList<Instance>();

    ReservationDescription(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public List<Instance> getInstances() {
        return instances;
    }

    /** One instance of a reservation. */
    public static class Instance {

        private final String instanceId;
        private final String dnsName;
        private final String state;

        Instance(String instanceId, String dnsName, String state) {
            this.instanceId = instanceId;
            this.dnsName = dnsName;
            this.state = state;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public String getDnsName() {
            return dnsName;
        }

        public String getState() {
            return state;
        }
    }
}
