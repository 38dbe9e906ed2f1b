// Stand-in for the outside hosts the program reaches over HTTP: the sample data host
// (download.samplesoft.example), the Yahoo Finance quote and industry browser hosts, the update
// host (download.vendor.example) and the documentation host (www.vendor.example). It is an HTTP
// proxy on 127.0.0.1, and on the next port an HTTPS proxy (CONNECT) whose tunnels end in a TLS
// server with the certificate of stubs/onlinehosts.p12 (password "onlinehosts"); the program
// reaches both through the JVM's proxy and trust store settings, so no address in the program
// changes. The update host answers over HTTPS only:
//   java -cp target/classes onlinehosts.OnlineHostsServer 8089 [stubs/samples]
//   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089 -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8090
//        -Djavax.net.ssl.trustStore=stubs/onlinehosts.p12 -Djavax.net.ssl.trustStorePassword=onlinehosts -jar target/treemap-1.9.22.jar
// Sample data sets are kept as text under stubs/samples/<menu name>/ and zipped on request the way
// TreeMapCompiler packs a folder; the documentation page is stubs/documentation/index.html, beside
// the samples folder; quotes and the industry browser are computed from the small tables below.
package onlinehosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OnlineHostsServer implements HttpHandler {
    /** The version the update host offers and where it lies. */
    static final String NEWEST_VERSION = "1.9.23";

    /** Index members: index, symbol, name, exchange, shares in millions, base price. */
    private static final String[][] MEMBERS = table(
            "AAPX Apex Computers;NasdaqNM;15400;180", "MSFX Microsolve;NasdaqNM;7430;410",
            "AMZX Amazonia Retail;NasdaqNM;10400;170", "NVDX Nvidian Chips;NasdaqNM;2460;480",
            "GOGX Goggle Search;NasdaqNM;12600;140", "METX Metaverse Social;NasdaqNM;2570;350",
            "TSLX Teslar Motors;NasdaqNM;3180;240", "AVGX Avago Semis;NasdaqNM;460;1100",
            "PEPX Pepsi Drinks;NasdaqNM;1370;170", "COSX Costco Stores;NasdaqNM;440;620",
            "ADBX Adobi Design;NasdaqNM;450;560", "CSCX Cisko Networks;NasdaqNM;4050;50");
    private static final String[] INDEXES = {"NDX", "IXIC", "GSPC", "DJA", "DJI", "DJT", "DJU", "MERV", "GSPTSE", "MXX"};

    /** Sectors with their industries and companies: "sector|industry:company,company|...". */
    private static final String[] SECTORS = {
            "Basic Materials|Chemicals:Dowling Chemical,Basel Polymers,Rhine Dyes|Gold:Aurum Mines,Klondike Gold,Sierra Metals",
            "Technology|Semiconductors:Silicon Valley Chips,Wafer Works,Gate Logic|Software:Codeworks,Cloud Nine Systems,Bytecraft",
            "Healthcare|Drug Makers:Remedia Pharma,Curex Labs,Vita Biologics|Hospitals:Mercy Health,Lakeside Care,Northstar Clinics",
            "Financial|Banks:First Harbor Bank,Granite Trust,Union Savings|Insurance:Shieldline,Harbor Mutual,Keystone Assurance"};

    private final File samples;

    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnels;

    public OnlineHostsServer(File samples) {
        this.samples = samples;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        new OnlineHostsServer(new File(args.length > 1 ? args[1] : "stubs/samples")).start(port, port + 1);
        System.out.println("Online hosts stand-in listening on 127.0.0.1:" + port + " (HTTP) and :" + (port + 1) + " (HTTPS)");
    }

    /** Starts the HTTP proxy and the HTTPS proxy on the ports (0: a free one); returns the two ports. */
    public int[] start(int port, int tunnelPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context()));
        https.createContext("/", this);
        https.start();
        tunnels = new ServerSocket(tunnelPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::tunnel, "CONNECT");
        thread.setDaemon(true);
        thread.start();
        return new int[]{http.getAddress().getPort(), tunnels.getLocalPort()};
    }

    public void stop() throws IOException {
        http.stop(0);
        https.stop(0);
        tunnels.close();
    }

    /** The stand-in's key and certificate, trusted as well: the TLS server's and a client's context. */
    public SSLContext context() throws Exception {
        char[] password = "onlinehosts".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(samples.getAbsoluteFile().getParentFile(), "onlinehosts.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT, whatever host it names, and joins the client to the TLS server. */
    private void tunnel() {
        try {
            while (true) {
                Socket client = tunnels.accept();
                InputStream in = client.getInputStream();
                // the request head ends with an empty line: \r\n\r\n
                for (int c, seen = 0; seen < 4 && (c = in.read()) >= 0; )
                    seen = c == "\r\n".charAt(seen % 2) ? seen + 1 : c == '\r' ? 1 : 0;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
                pipe(in, server.getOutputStream(), server);
                pipe(server.getInputStream(), client.getOutputStream(), client);
            }
        } catch (IOException e) {
            // closed by stop
        }
    }

    /** Copies on a thread of its own until the end, then closes the receiving socket. */
    private static void pipe(final InputStream in, final OutputStream out, final Socket receiver) {
        Thread thread = new Thread(() -> {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } catch (IOException e) {
                // the other side closed
            }
            try {
                receiver.close();
            } catch (IOException e) {
                // already closed
            }
        }, "CONNECT pipe");
        thread.setDaemon(true);
        thread.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        // A proxy request names the whole URL; a direct one only the path.
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        String path = uri.getPath();
        byte[] body = null;
        String type = "text/csv; charset=UTF-8";
        if (host.startsWith("download.samplesoft.example") && path.startsWith("/treemap/") && path.endsWith(".mtm")) {
            body = sample(path.substring(9, path.length() - 4));
            type = "application/zip";
        } else if (host.startsWith("download.finance.yahoo.com") && path.equals("/d/quotes.csv")) {
            body = quotes(query(uri.getRawQuery(), "s")).getBytes("UTF-8");
        } else if (host.startsWith("biz.yahoo.com") && path.startsWith("/p/csv/") && path.endsWith("conameu.csv")) {
            body = industries(path.substring(7, path.length() - 11));
        } else if (host.startsWith("download.vendor.example") && path.endsWith("/updates.xml") && exchange instanceof HttpsExchange) {
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updates><update version=\"" + NEWEST_VERSION
                    + "\" url=\"https://download.vendor.example/installers/treemap/TreeMap-" + NEWEST_VERSION + ".zip\"/></updates>\n").getBytes("UTF-8");
            type = "text/xml; charset=UTF-8";
        } else if (host.startsWith("www.vendor.example") && path.startsWith("/public/products/treemap/documentation/")) {
            body = Files.readAllBytes(new File(samples.getAbsoluteFile().getParentFile(), "documentation/index.html").toPath());
            type = "text/html; charset=UTF-8";
        }
        if (body == null) {
            body = ("Not found: " + uri + "\n").getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Zips a sample folder, treemap.xml first; null when there is no such sample. */
    byte[] sample(String name) throws IOException {
        File folder = new File(samples, URLDecoder.decode(name, "UTF-8"));
        File[] files = folder.listFiles();
        if (files == null || !new File(folder, "treemap.xml").isFile())
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        add(zip, new File(folder, "treemap.xml"));
        for (File file : files)
            if (!file.getName().equals("treemap.xml"))
                add(zip, file);
        zip.close();
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File file) throws IOException {
        zip.putNextEntry(new ZipEntry(file.getName()));
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            zip.write(buffer, 0, n);
        in.close();
        zip.closeEntry();
    }

    /** One CSV line per symbol; "@^INDEX" stands for the index's members. */
    static String quotes(String symbols) {
        StringBuilder csv = new StringBuilder();
        for (String symbol : symbols.split("[+ ]")) {
            if (symbol.startsWith("@^")) {
                int index = java.util.Arrays.asList(INDEXES).indexOf(symbol.substring(2).toUpperCase(Locale.ENGLISH));
                if (index >= 0)
                    for (String[] member : MEMBERS)
                        quote(csv, member, index);
            } else {
                for (String[] member : MEMBERS)
                    if (member[0].equalsIgnoreCase(symbol))
                        quote(csv, member, 0);
            }
        }
        return csv.toString();
    }

    /** Each index shifts the table's symbols and prices, so every index has members of its own. */
    private static void quote(StringBuilder csv, String[] member, int index) {
        String symbol = index == 0 ? member[0] : member[0].substring(0, 3) + (char) ('A' + index);
        double shares = Double.parseDouble(member[3]) * 1e6 / (1 + index);
        double price = Double.parseDouble(member[4]) * (1 + 0.1 * index);
        double change = price * (((symbol.hashCode() & 0xff) - 128) / 3200.0);
        long volume = (long) (shares / 300);
        csv.append(String.format(Locale.ENGLISH, "\"%s\",\"%s\",\"%s\",%.2f,%+.2f,\"%+.2f%%\",%d,%s%n", symbol,
                member[1] + (index == 0 ? "" : " " + INDEXES[index]), member[2], price, change,
                100 * change / (price - change), volume, money(shares * price)));
    }

    /** The sectors (id "s_"), a sector's industries (id 1..) or an industry's companies (id 100..). */
    byte[] industries(String id) throws IOException {
        StringBuilder csv = new StringBuilder();
        if (id.equals("s_")) {
            csv.append("Sector,1-Day Price Chg %\n");
            for (int s = 0; s < SECTORS.length; s++)
                csv.append(s + 1).append(",\"").append(SECTORS[s].split("\\|")[0]).append("\",0.5\n");
            return csv.toString().getBytes("UTF-8");
        }
        int n;
        try {
            n = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return null;
        }
        if (n >= 1 && n <= SECTORS.length) {
            String[] parts = SECTORS[n - 1].split("\\|");
            csv.append("Industry,1-Day Price Chg %\n");
            for (int i = 1; i < parts.length; i++)
                csv.append(100 * n + i).append(",\"").append(parts[i].split(":")[0]).append("\",0.3\n");
        } else if (n / 100 >= 1 && n / 100 <= SECTORS.length && n % 100 >= 1 && n % 100 < SECTORS[n / 100 - 1].split("\\|").length) {
            String[] companies = SECTORS[n / 100 - 1].split("\\|")[n % 100].split(":")[1].split(",");
            csv.append("Name,Symbol,1-Day Price Chg %,Market Cap,P/E,ROE %,Div. Yield %,Price To Book,Net Profit Margin (mrq)\n");
            for (String company : companies) {
                int h = company.hashCode() & 0x7fffffff;
                csv.append(String.format(Locale.ENGLISH, "\"%s\",%s,%.2f,%s,%.1f,%.1f,%.1f,%.1f,%.1f%n", company,
                        company.replaceAll("[^A-Z]", "") + (h % 10), (h % 600 - 300) / 100.0, money(1e9 * (1 + h % 90)),
                        5.0 + h % 30, h % 25 + 0.5, h % 5 + 0.1, 1.0 + h % 7, h % 20 + 0.5));
            }
        } else {
            return null;
        }
        return csv.toString().getBytes("UTF-8");
    }

    private static String money(double value) {
        String[] suffixes = {"K", "M", "B", "T"};
        int i = 0;
        for (value /= 1e3; value >= 1000 && i < 3; value /= 1000)
            i++;
        return String.format(Locale.ENGLISH, "%.2f%s", value, suffixes[i]);
    }

    private static String query(String query, String name) throws IOException {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1).replace("+", "%2B"), "UTF-8");
        return "";
    }

    private static String[][] table(String... rows) {
        String[][] table = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            String[] parts = rows[i].split(";");
            int space = parts[0].indexOf(' ');
            table[i] = new String[]{parts[0].substring(0, space), parts[0].substring(space + 1), parts[1], parts[2], parts[3]};
        }
        return table;
    }
}
