/*
 * Runs SendMail in a child java process against an in-memory GreenMail server, then checks both
 * the text the process printed and the messages GreenMail received. The send helper builds the
 * command line. It passes the tests' positional arguments after the class name, then appends a
 * temporary body file as the last argument. The tests pass values for host, sender,
 * comma-separated recipients, subject, auth, user, password, SSL and SSL port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/** Each call starts SendMail in a JVM of its own: its settings and mail session are JVM-wide. */
public class SendMailTest {

    /**
     * GreenMail's test setup adds 3000 to the standard ports, so plain SMTP listens on 3025 and
     * SMTPS on 3465.
     */
    private static final String PORT = "-Dmail.smtp.port=3025";

    /**
     * The rule starts fresh servers before each test and stops them afterwards, so every test
     * begins with no received messages.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.ALL);

    @Test
    public void plainSendDeliversTheBodyFileToEachRecipient() throws Exception {
        String printed = send("Hello,\nworld", PORT, "SendMail", "127.0.0.1", "me@localhost",
                "a@localhost,b@localhost", "Hi", "false", "", "", "false", "");

        assertTrue(printed, printed.contains("<Hello,\nworld>"));
        for (String to : new String[] {"a@localhost", "b@localhost"}) {
            // One message in each inbox shows the comma-separated To value was split into two
            // recipients.
            assertEquals(1, greenMail.getManagers().getImapHostManager()
                    .getInbox(greenMail.getUserManager().getUserByEmail(to)).getMessageCount());
        }
        var received = greenMail.getReceivedMessages()[0];
        assertEquals("me@localhost", received.getFrom()[0].toString());
        assertEquals("Hi", received.getSubject());
        // The body file's LF arrives as CRLF after SMTP transfer, unlike the printed copy checked
        // above.
        assertEquals("Hello,\r\nworld", GreenMailUtil.getBody(received));
    }

    @Test
    public void emptyToFieldOrMissingBodyFileIsReportedAndNothingIsSent() throws Exception {
        String printed = send("body", PORT, "SendMail", "127.0.0.1", "me@localhost", "", "Hi",
                "false", "", "", "false", "");
        assertTrue(printed, printed.contains("Exception: No recipient addresses"));

        printed = send(null, PORT, "SendMail", "127.0.0.1", "me@localhost", "a@localhost", "Hi",
                "false", "", "", "false", "");
        // Deleting the file makes the program report the file-not-found error text instead of
        // sending.
        assertTrue(printed, printed.contains("Exception: ") && printed.contains("(No such file"));
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void authDeliversOnlyWithTheRightPassword() throws Exception {
        // The wrong password must fail and deliver nothing; the right one then delivers exactly
        // one message.
        greenMail.setUser("user@localhost", "user", "secret");

        String printed = send("body", PORT, "SendMail", "127.0.0.1", "me@localhost",
                "user@localhost", "Hi", "true", "user", "wrong", "false", "");
        assertTrue(printed, printed.contains("Exception: "));
        assertEquals(0, greenMail.getReceivedMessages().length);

        send("body", PORT, "SendMail", "127.0.0.1", "me@localhost", "user@localhost", "Hi",
                "true", "user", "secret", "false", "");
        assertEquals(1, greenMail.getReceivedMessages().length);
    }

    @Test
    public void sslSendDeliversOnTheGivenPort() throws Exception {
        // The child JVM needs the server certificate in a file-based trust store, so GreenMail's
        // bundled keystore is copied out to a temp file.
        Path trustStore = Files.createTempFile("greenmail", ".p12");
        Files.write(trustStore,
                GreenMailRule.class.getResourceAsStream("/greenmail.p12").readAllBytes());

        send("body", "-Djavax.net.ssl.trustStore=" + trustStore,
                "-Djavax.net.ssl.trustStorePassword=changeit", "SendMail", "127.0.0.1",
                "me@localhost", "user@localhost", "Hi", "false", "", "", "true", "3465");
        assertEquals(1, greenMail.getReceivedMessages().length);
    }

    /** Runs java with these arguments and a body file (missing if body is null) as the last one. */
    private static String send(String body, String... javaArgs) throws Exception {
        Path bodyFile = Files.createTempFile("body", ".txt");
        if (body == null) Files.delete(bodyFile); else Files.writeString(bodyFile, body);
        List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path")));
        command.addAll(List.of(javaArgs));
        command.add(bodyFile.toString());
        // Merging stderr into stdout puts exception messages in the returned text; readAllBytes
        // blocks until the child closes its output.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        return new String(process.getInputStream().readAllBytes());
    }
}
