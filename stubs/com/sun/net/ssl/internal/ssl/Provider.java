// Stand-in for com.sun.net.ssl.internal.ssl.Provider, the JSSE security provider class of JDK 8 and
// earlier, which JDK 17 no longer has. It bears the name of the JSSE provider that every JDK already
// installs, so Security.addProvider leaves the list as it is and the JDK's own JSSE does the SSL work.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", "1.0", "Stand-in for the JDK 8 JSSE provider class");
    }
}
