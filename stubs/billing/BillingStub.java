// Stand-in for the store accounts behind every billing SDK stand-in: the product list (stubs/billing-products.properties) and whether a purchase is paid.
package billing;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingStub {
    private static Properties products;
    private static boolean paid;
    private static int serial;

    /** Only a test's own call makes purchases paid; by default every purchase stays unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isPaid() {
        return paid;
    }

    /** A fresh purchase token or order id. */
    public static synchronized String nextId(String prefix) {
        return prefix + "-" + (++serial);
    }

    /** {title, price in minor units, currency, display price} of a listed product, or null. */
    public static synchronized String[] product(String id) {
        if (products == null) {
            products = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("billing.products", "stubs/billing-products.properties"))) {
                products.load(in);
            } catch (IOException e) {
                System.err.println("BillingStub: no product list: " + e);
            }
        }
        String value = id == null ? null : products.getProperty(id);
        return value == null ? null : value.split(",", 4);
    }

    /** The listed ids among those asked for, in the asked order. */
    public static List<String> listed(List<String> ids) {
        List<String> found = new ArrayList<>();
        for (String id : ids) {
            if (product(id) != null) {
                found.add(id);
            }
        }
        return found;
    }

    public static List<String> allIds() {
        product(null);
        return new ArrayList<>(products.stringPropertyNames());
    }
}
