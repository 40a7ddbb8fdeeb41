package stubs;

import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.ghgande.j2mod.modbus.slave.ModbusSlave;
import com.ghgande.j2mod.modbus.slave.ModbusSlaveFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * STAND-IN for the device (a programmable controller with a web server, an FTP
 * server and a Modbus TCP server), which cannot be had here.  Serves one
 * folder: its www/ over HTTP, the whole folder over FTP on port 21 (user
 * sysdiag), and a Modbus TCP slave on port 502 with 1000 holding registers,
 * all 0 at start.  It stores what clients send; nothing is canned.
 *
 * Usage: Device [folder [httpPort]], by default stubs/device and 8080.
 */
public class Device {

    /** The FTP user of the editor and the run-time applets. */
    private static final String USER = "sysdiag";

    /** The FTP password that the editor uses. */
    private static final String PASSWORD = "<ftp-password>";

    /** The number of holding registers. */
    private static final int REGISTERS = 1000;

    /** The Modbus unit of the device. */
    private static final int UNIT_ID = 1;

    /** The folder served. */
    private final File folder;

    /** The HTTP port. */
    private final int httpPort;

    /** The running HTTP server. */
    private HttpServer http;

    /** The running FTP server. */
    private FtpServer ftp;

    /** The running Modbus TCP slave. */
    private ModbusSlave modbus;

    /**
     * Creates a device that serves the specified folder.
     */
    public Device(File folder, int httpPort) {
        this.folder = folder.getAbsoluteFile();
        this.httpPort = httpPort;
    }

    /**
     * Starts the HTTP, FTP and Modbus servers.
     */
    public void start() throws Exception {
        new File(folder, "gdt").mkdirs();

        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(folder.getPath());
        List authorities = new Vector();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();

        SimpleProcessImage image = new SimpleProcessImage(UNIT_ID);
        for (int i = 0; i < REGISTERS; i++) {
            image.addRegister(new SimpleRegister(0));
        }
        modbus = ModbusSlaveFactory.createTCPSlave(502, 5);
        modbus.addProcessImage(UNIT_ID, image);
        modbus.open();
    }

    /**
     * Stops the servers.
     */
    public void stop() {
        if (modbus != null) {
            ModbusSlaveFactory.close(modbus);
        }
        if (ftp != null) {
            ftp.stop();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /**
     * Answers an HTTP request with a file of www/.
     */
    private void serve(HttpExchange exchange) throws IOException {
        File www = new File(folder, "www");
        File file = new File(www, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.getPath().startsWith(www.getCanonicalPath()) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html"
                : name.endsWith(".gif") ? "image/gif" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Starts the device: Device [folder [httpPort]].
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "stubs/device");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        new Device(folder, port).start();
        System.out.println("Device stand-in serving " + folder.getAbsolutePath()
                + ": HTTP on port " + port + ", FTP on port 21, Modbus TCP on port 502");
    }
}
