/*
 * Stand-in for Amazon SimpleDB (API version 2007-11-07) and Amazon EC2 (API version 2009-04-04) as
 * the typica client the program uses (com.xerox.amazonws.sdb.SimpleDB, com.xerox.amazonws.ec2.Jec2)
 * calls them: the Query API over HTTPS, GET https://sdb.amazonaws.com/?Action=..&Version=..&...
 * and https://ec2.amazonaws.com/?Action=.., answered with the XML documents of those versions in
 * their namespaces. The Host of the request tells the two services apart. bin/servers.d/34-aws.sh
 * maps both host names to 127.0.0.1, makes the JDK trust this server's certificate and starts it on
 * port 443, where typica's two-argument constructors aim.
 * SimpleDB keeps its domains and items in the folder of com.evrinex.aws.sdb.dir (SimpleDBStore), EC2
 * its registry of instances in the folder of com.evrinex.aws.ec2.dir (Ec2Registry); relative folders
 * are resolved against the folder the server runs in (the project root). Signatures and access keys
 * are not checked. A refused request gets the Query API's error document (Response/Errors/Error,
 * RequestID) with status 400, as the services answer one.
 * SimpleDB actions: CreateDomain, DeleteDomain, ListDomains, PutAttributes, GetAttributes,
 * DeleteAttributes, Query, QueryWithAttributes, Select. EC2 actions: RunInstances,
 * TerminateInstances, DescribeInstances, RegisterImage.
 *
 *   java com.evrinex.stubs.aws.AwsServer <port> <keystore (PKCS12)> <keystore password>
 */
package com.evrinex.stubs.aws;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AwsServer {

    private static final String SDB_VERSION = "2007-11-07";
    private static final String EC2_VERSION = "2009-04-04";

    /** Box usage SimpleDB reports for a request; typica only hands it on. */
    private static final String BOX_USAGE = "0.0000219907";

    private final SimpleDBStore sdb;
    private final Ec2Registry ec2;

    public AwsServer(SimpleDBStore sdb, Ec2Registry ec2) {
        this.sdb = sdb;
        this.ec2 = ec2;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        Properties settings = StubHttp.settings();
        File sdbDir = folder(settings, "com.evrinex.aws.sdb.dir");
        if (sdbDir == null) {
            throw new IllegalStateException("No SimpleDB folder set: the setting com.evrinex.aws.sdb.dir is empty");
        }
        sdbDir.mkdirs();
        AwsServer aws = new AwsServer(new SimpleDBStore(sdbDir), new Ec2Registry(folder(settings, "com.evrinex.aws.ec2.dir")));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(16));
        server.createContext("/", aws::handle);
        server.start();
        System.out.println("SimpleDB and EC2 stand-in on " + port + ", domains in " + sdbDir.getAbsolutePath());
    }

    /** The folder a setting names, relative ones against the working folder; null when empty. */
    private static File folder(Properties settings, String key) {
        String folder = settings.getProperty(key);
        return folder == null || folder.trim().isEmpty() ? null : new File(folder.trim()).getAbsoluteFile();
    }

    private void handle(HttpExchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString();
        String xml;
        int status = 200;
        try {
            Map<String, List<String>> params = StubHttp.params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            if (host.startsWith("ec2.")) {
                xml = ec2(params, requestId);
            } else if (host.startsWith("sdb.")) {
                xml = sdb(params, requestId);
            } else {
                throw new AwsFault(400, "InvalidHost", "No service at host " + host + ".");
            }
        } catch (AwsFault fault) {
            status = fault.getStatus();
            xml = error(fault.getCode(), fault.getMessage(), requestId);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            xml = error("InternalError", String.valueOf(e), requestId);
        }
        StubHttp.send(ex, status, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /******************************* SimpleDB ************************************/

    private String sdb(Map<String, List<String>> params, String requestId) throws Exception {
        String action = required(params, "Action");
        String version = required(params, "Version");
        // Only this one API version is accepted here, while SimpleDB also serves its other
        // published versions.
        if (!SDB_VERSION.equals(version)) {
            throw new AwsFault(400, "NoSuchVersion", "SimpleDB API version " + version + " is not served here.");
        }
        StringBuilder result = new StringBuilder();
        if ("CreateDomain".equals(action)) {
            sdb.createDomain(required(params, "DomainName"));
        } else if ("DeleteDomain".equals(action)) {
            sdb.deleteDomain(required(params, "DomainName"));
        } else if ("ListDomains".equals(action)) {
            SimpleDBStore.Page page = sdb.listDomains(StubHttp.first(params, "NextToken"),
                    number(params, "MaxNumberOfDomains"));
            result.append("<ListDomainsResult>");
            for (String name : page.items.keySet()) {
                result.append("<DomainName>").append(escape(name)).append("</DomainName>");
            }
            result.append(nextToken(page)).append("</ListDomainsResult>");
        } else if ("PutAttributes".equals(action)) {
            // ItemName is read without the required check, so a request lacking it is passed on to
            // the store rather than refused with MissingParameter as SimpleDB refuses it.
            sdb.putAttributes(required(params, "DomainName"), StubHttp.first(params, "ItemName"),
                    numbered(params, "Attribute", "Name", "Value", "Replace"));
        } else if ("GetAttributes".equals(action)) {
            Map<String, List<String>> attributes = sdb.getAttributes(required(params, "DomainName"),
                    StubHttp.first(params, "ItemName"), names(params));
            result.append("<GetAttributesResult>").append(attributes(attributes)).append("</GetAttributesResult>");
        } else if ("DeleteAttributes".equals(action)) {
            sdb.deleteAttributes(required(params, "DomainName"), StubHttp.first(params, "ItemName"),
                    numbered(params, "Attribute", "Name", "Value"));
        } else if ("Query".equals(action)) {
            SimpleDBStore.Page page = sdb.query(required(params, "DomainName"), StubHttp.first(params, "QueryExpression"),
                    null, StubHttp.first(params, "NextToken"), number(params, "MaxNumberOfItems"));
            result.append("<QueryResult>");
            for (String name : page.items.keySet()) {
                result.append("<ItemName").append(encoded(name)).append("</ItemName>");
            }
            result.append(nextToken(page)).append("</QueryResult>");
        } else if ("QueryWithAttributes".equals(action)) {
            SimpleDBStore.Page page = sdb.query(required(params, "DomainName"), StubHttp.first(params, "QueryExpression"),
                    names(params), StubHttp.first(params, "NextToken"), number(params, "MaxNumberOfItems"));
            result.append("<QueryWithAttributesResult>").append(items(page)).append(nextToken(page))
                    .append("</QueryWithAttributesResult>");
        } else if ("Select".equals(action)) {
            SimpleDBStore.Page page = sdb.select(required(params, "SelectExpression"), StubHttp.first(params, "NextToken"));
            result.append("<SelectResult>").append(items(page)).append(nextToken(page)).append("</SelectResult>");
        } else {
            throw new AwsFault(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
        }
        // Every answer reports the same fixed BoxUsage, whereas SimpleDB reports the machine usage
        // that each request actually took.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + action + "Response xmlns=\"http://sdb.amazonaws.com/doc/"
                + version + "/\">" + result + "<ResponseMetadata><RequestId>" + requestId + "</RequestId><BoxUsage>"
                + BOX_USAGE + "</BoxUsage></ResponseMetadata></" + action + "Response>";
    }

    /** The AttributeName.n parameters in the order of n. */
    private static List<String> names(Map<String, List<String>> params) {
        List<String> names = new ArrayList<String>();
        for (String[] name : numbered(params, "AttributeName")) {
            names.add(name[0]);
        }
        return names;
    }

    private static String items(SimpleDBStore.Page page) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, Map<String, List<String>>> item : page.items.entrySet()) {
            xml.append("<Item><Name").append(encoded(item.getKey())).append("</Name>")
                    .append(attributes(item.getValue())).append("</Item>");
        }
        return xml.toString();
    }

    private static String attributes(Map<String, List<String>> attributes) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, List<String>> attribute : attributes.entrySet()) {
            for (String value : attribute.getValue()) {
                xml.append("<Attribute><Name").append(encoded(attribute.getKey())).append("</Name><Value")
                        .append(encoded(value)).append("</Value></Attribute>");
            }
        }
        return xml.toString();
    }

    private static String nextToken(SimpleDBStore.Page page) {
        return page.nextToken == null ? "" : "<NextToken>" + escape(page.nextToken) + "</NextToken>";
    }

    /**
     * The rest of an element holding a name or value: as text, or base64 with encoding="base64"
     * when it holds characters XML cannot carry, as SimpleDB answers them.
     */
    private static String encoded(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c == 0xfffe || c == 0xffff) {
                return " encoding=\"base64\">" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        return ">" + escape(text);
    }

    /******************************* EC2 ************************************/

    private String ec2(Map<String, List<String>> params, String requestId) throws Exception {
        String action = required(params, "Action");
        String version = required(params, "Version");
        if (!EC2_VERSION.equals(version)) {
            throw new AwsFault(400, "NoSuchVersion", "EC2 API version " + version + " is not served here.");
        }
        List<String> instanceIds = new ArrayList<String>();
        for (String[] instanceId : numbered(params, "InstanceId")) {
            instanceIds.add(instanceId[0]);
        }
        StringBuilder result = new StringBuilder();
        if ("RegisterImage".equals(action)) {
            result.append("<imageId>").append(escape(ec2.registerImage(required(params, "ImageLocation"))))
                    .append("</imageId>");
        } else if ("RunInstances".equals(action)) {
            // One instance is launched whatever MinCount and MaxCount ask for, whereas EC2
            // launches up to MaxCount instances in one reservation.
            String[] instance = ec2.runInstance();
            result.append(reservation(instance, params));
        } else if ("TerminateInstances".equals(action)) {
            result.append("<instancesSet>");
            // Ids the registry lacks are left out of the answer, whereas EC2 refuses such a
            // request with an InvalidInstanceID.NotFound error.
            for (String[] instance : ec2.terminateInstances(instanceIds)) {
                result.append("<item><instanceId>").append(escape(instance[0])).append("</instanceId><shutdownState>")
                        .append(state(instance[2])).append("</shutdownState><previousState>").append(state(instance[1]))
                        .append("</previousState></item>");
            }
            result.append("</instancesSet>");
        } else if ("DescribeInstances".equals(action)) {
            result.append("<reservationSet>");
            // Each instance gets a reservation of its own, with no image, key or type because no
            // launch request is passed. EC2 instead groups instances by the reservation they were
            // launched in and reports those fields.
            for (String[] instance : ec2.describeInstances(instanceIds)) {
                result.append("<item>").append(reservation(instance, null)).append("</item>");
            }
            result.append("</reservationSet>");
        } else {
            throw new AwsFault(400, "InvalidAction", "The action " + action + " is not valid for this web service.");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + action + "Response xmlns=\"http://ec2.amazonaws.com/doc/"
                + version + "/\"><requestId>" + requestId + "</requestId>" + result + "</" + action + "Response>";
    }

    /**
     * A reservation of one instance {instanceId, dnsName, state}; the reservation id is made from
     * the instance id. The launch request (RunInstances) gives the image, key and type it names.
     */
    private String reservation(String[] instance, Map<String, List<String>> launch) {
        StringBuilder xml = new StringBuilder();
        xml.append("<reservationId>r-").append(escape(instance[0].replaceFirst("^i-", ""))).append("</reservationId>");
        xml.append("<groupSet>");
        if (launch != null) {
            for (String[] group : numbered(launch, "SecurityGroup")) {
                xml.append("<item><groupId>").append(escape(group[0])).append("</groupId></item>");
            }
        }
        xml.append("</groupSet><instancesSet><item><instanceId>").append(escape(instance[0])).append("</instanceId>");
        if (launch != null && StubHttp.first(launch, "ImageId") != null) {
            xml.append("<imageId>").append(escape(StubHttp.first(launch, "ImageId"))).append("</imageId>");
        }
        xml.append("<instanceState>").append(state(instance[2])).append("</instanceState>");
        // The private and public DNS names are the same string, unlike EC2, which gives an
        // instance distinct internal and public names.
        xml.append("<privateDnsName>").append(escape(instance[1])).append("</privateDnsName>");
        xml.append("<dnsName>").append(escape(instance[1])).append("</dnsName>");
        if (launch != null && StubHttp.first(launch, "KeyName") != null) {
            xml.append("<keyName>").append(escape(StubHttp.first(launch, "KeyName"))).append("</keyName>");
        }
        if (launch != null && StubHttp.first(launch, "InstanceType") != null) {
            xml.append("<instanceType>").append(escape(StubHttp.first(launch, "InstanceType"))).append("</instanceType>");
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String zone = launch == null ? null : StubHttp.first(launch, "Placement.AvailabilityZone");
        // The launch time is the registry file's last change, or now, so it is the same for every
        // instance. EC2 reports the time each instance was launched.
        xml.append("<launchTime>").append(iso.format(new Date(ec2.lastChange()))).append("</launchTime>");
        xml.append("<placement><availabilityZone>").append(zone == null ? "" : escape(zone))
                .append("</availabilityZone></placement>");
        boolean monitored = launch != null && "true".equals(StubHttp.first(launch, "Monitoring.Enabled"));
        xml.append("<monitoring><state>").append(monitored ? "enabled" : "disabled").append("</state></monitoring>");
        return xml.append("</item></instancesSet>").toString();
    }

    /** An instance state with its code, as EC2 numbers them. */
    private static String state(String name) {
        int code;
        if ("pending".equals(name)) {
            code = 0;
        } else if ("running".equals(name)) {
            code = 16;
        } else if ("shutting-down".equals(name)) {
            code = 32;
        } else if ("terminated".equals(name)) {
            code = 48;
        } else if ("stopping".equals(name)) {
            code = 64;
        } else {
            code = 80;
        }
        return "<code>" + code + "</code><name>" + escape(name) + "</name>";
    }

    /******************************* requests and answers ************************************/

    private static String required(Map<String, List<String>> params, String name) throws AwsFault {
        String value = StubHttp.first(params, name);
        if (value == null) {
            throw new AwsFault(400, "MissingParameter", "The request must contain the parameter " + name + ".");
        }
        return value;
    }

    /** A whole-number parameter, or 0 when not given. */
    private static int number(Map<String, List<String>> params, String name) throws AwsFault {
        String value = StubHttp.first(params, name);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new AwsFault(400, "InvalidParameterValue", "Value (" + value + ") for parameter " + name + " is invalid.");
        }
    }

    /**
     * The numbered parameters prefix.n (no fields) or prefix.n.field, in the order of n: one array
     * of the values per n (null for a field not given).
     */
    private static List<String[]> numbered(Map<String, List<String>> params, String prefix, String... fields) {
        TreeMap<Integer, String[]> found = new TreeMap<Integer, String[]>();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            String name = param.getKey();
            if (!name.startsWith(prefix + ".")) {
                continue;
            }
            String[] parts = name.substring(prefix.length() + 1).split("\\.", 2);
            int n;
            try {
                n = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                continue;
            }
            String[] values = found.computeIfAbsent(n, k -> new String[Math.max(1, fields.length)]);
            if (fields.length == 0 && parts.length == 1) {
                values[0] = param.getValue().get(0);
            }
            for (int i = 0; i < fields.length; i++) {
                if (parts.length == 2 && parts[1].equals(fields[i])) {
                    values[i] = param.getValue().get(0);
                }
            }
        }
        return new ArrayList<String[]>(found.values());
    }

    private static String error(String code, String message, String requestId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response><Errors><Error><Code>" + escape(code)
                + "</Code><Message>" + escape(message) + "</Message></Error></Errors><RequestID>" + requestId
                + "</RequestID></Response>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
    }
}
