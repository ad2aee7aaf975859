/*
 * Checks through a real HTTP server that the grafico endpoint turns a place and seven daily values
 * into a 700x300 PNG, whether they arrive in a GET query string or a POST form body, and that it
 * answers 500 when a day or the place is missing. start runs once before all tests and fills the
 * static server and url fields they share; stop runs after them.
 */
package solrefen;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/* Serve la webapp di src/main/webapp, il cui web.xml mappa il servlet, in un Jetty su una porta libera */
public class graficoTest {

    /**
     * One week for Roma, sent both as query and as form body; decimals such as 9.5 must be
     * accepted.
     */
    static final String SETTIMANA = "luogo=Roma&lun=10&mar=12&mer=9.5&gio=14&ven=15&sab=13&dom=11";
    static Server server;
    static String url;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, so the real one can be read only after start.
        server = new Server(0);
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/grafico";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static void assertChart(HttpURLConnection conn) throws IOException {
        assertEquals(200, conn.getResponseCode());
        assertEquals("image/png", conn.getContentType());
        // ImageIO.read returns null for an unreadable body, so a non-PNG fails at getWidth.
        BufferedImage image = ImageIO.read(conn.getInputStream());
        assertEquals(700, image.getWidth());
        assertEquals(300, image.getHeight());
    }

    @Test
    public void getAndPostAnswerTheWeekAsPng() throws IOException {
        assertChart((HttpURLConnection) new URL(url + "?" + SETTIMANA).openConnection());

        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        // Needed before getOutputStream; closing the stream sends the body before assertChart
        // reads the response.
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = post.getOutputStream()) {
            body.write(SETTIMANA.getBytes(StandardCharsets.UTF_8));
        }
        assertChart(post);
    }

    @Test
    public void missingValueOrPlaceAnswersError() throws IOException {
        // Only Monday given, so six days are missing.
        assertEquals(500, ((HttpURLConnection) new URL(url + "?luogo=Roma&lun=10").openConnection()).getResponseCode());
        assertEquals(500, ((HttpURLConnection) new URL(url + "?" + SETTIMANA.replace("luogo=Roma&", "")).openConnection()).getResponseCode());
    }
}
