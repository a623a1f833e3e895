package carrier;

/**
 * Shared by the carrier SDK stand-ins (China Mobile, Unicom, Telecom, MobTech): the test SIM they
 * pretend to see, from the system property "carrier.testSim" as "OPERATOR:masked number", e.g.
 * "CT:189****0001" (operators CM, CU, CT). With the property unset they answer as a phone without
 * a SIM.
 */
public final class TestSim {
    private TestSim() {
    }

    /** "CM", "CU", "CT", or null when no test SIM is set. */
    public static String operator() {
        String sim = System.getProperty("carrier.testSim", "");
        int colon = sim.indexOf(':');
        return colon > 0 ? sim.substring(0, colon) : null;
    }

    /** The masked number of the test SIM, or null. */
    public static String maskedNumber() {
        String sim = System.getProperty("carrier.testSim", "");
        int colon = sim.indexOf(':');
        return colon > 0 ? sim.substring(colon + 1) : null;
    }

    /** True when a test SIM of the given operator is set. */
    public static boolean is(String operator) {
        return operator.equals(operator());
    }

    /** The one-tap token the carrier's auth hands out for the test SIM. */
    public static String token(String operator) {
        return "carrier-" + operator.toLowerCase() + "-" + maskedNumber();
    }
}
