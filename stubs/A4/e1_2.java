// Stand-in for the measurement SDK's bridge interface: what an analytics connector asks of the
// measurement client (events, user properties, conditional properties, ids).
package A4;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface e1_2 {
    void a(String origin, String name, Bundle params);

    long b();

    void c(String name, String origin, Bundle params);

    String d();

    String e();

    List f(String origin, String prefix);

    void g(Bundle property);

    int h(String origin);

    String i();

    void j(String id);

    String k();

    Map l(String origin, String prefix, boolean includeInternal);

    void m(String id);
}
