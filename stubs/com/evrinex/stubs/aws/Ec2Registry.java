/*
 * Stand-in for Jec2, the EC2 service client of the typica Amazon EC2 client (com.xerox.amazonws.ec2, used here under the package name com.cymelia.amazonws.ec2), which is not served on Maven Central under that name.
 * Machines are not commanded from here: each request is recorded in the log and in a registry of
 * instances, the file instances.txt in the folder named by the setting com.evrinex.aws.ec2.dir
 * (kept in memory only when the setting is empty), one instance a line:
 * "instanceId<TAB>dnsName<TAB>state". runInstances adds a running instance, terminateInstances
 * marks instances terminated, describeInstances answers from the registry; an instance id asked
 * about that the registry lacks is answered as a running instance of that id whose DNS name is the
 * id. The access keys are not checked. Only the members the project calls.
 */
package com.cymelia.amazonws.ec2;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Jec2 {

    private static final Log LOG = LogFactory.getLog(Jec2.class);

    /** Setting that names the folder of the registry. */
    private static final String FOLDER_SETTING = "com.evrinex.aws.ec2.dir";

    /** The registry when no folder is set: instance id to {dnsName, state}. */
    private static final Map<String, String[]> MEMORY = new LinkedHashMap<String, String[]>();

    private final File registry;

    public Jec2(String awsAccessId, String awsSecretKey) {
        String folder = PropertiesManager.getProperties().getProperty(FOLDER_SETTING);
        registry = (folder == null || folder.trim().length() == 0) ? null : new File(folder.trim(), "instances.txt");
    }

    /**
     * Launches one instance: a new reservation holding a running instance, whose DNS name is its id.
     */
    public ReservationDescription runInstances(LaunchConfiguration lc) throws IOException {
        String instanceId = "i-" + UUID.randomUUID().toString().substring(0, 8);
        synchronized (MEMORY) {
            Map<String, String[]> instances = load();
            instances.put(instanceId, new String[] { instanceId, "running" });
            save(instances);
        }
        LOG.info("EC2 stand-in: RunInstances gave " + instanceId);
        return describe(instanceId, new String[] { instanceId, "running" });
    }

    public void terminateInstances(List<String> instanceIds) throws IOException {
        LOG.info("EC2 stand-in: TerminateInstances " + instanceIds);
        synchronized (MEMORY) {
            Map<String, String[]> instances = load();
            for (String instanceId : instanceIds) {
                if (instances.containsKey(instanceId)) {
                    instances.get(instanceId)[1] = "terminated";
                }
            }
            save(instances);
        }
    }

    /**
     * Describes the given instances, or every instance of the registry when none is given; one
     * reservation an instance.
     */
    public List<ReservationDescription> describeInstances(String[] instanceIds) throws IOException {
        LOG.info("EC2 stand-in: DescribeInstances " + Arrays.toString(instanceIds));
        List<ReservationDescription> result = new ArrayList<ReservationDescription>();
        synchronized (MEMORY) {
            Map<String, String[]> instances = load();
            if (instanceIds == null || instanceIds.length == 0) {
                for (Map.Entry<String, String[]> instance : instances.entrySet()) {
                    result.add(describe(instance.getKey(), instance.getValue()));
                }
                return result;
            }
            for (String instanceId : instanceIds) {
                String[] instance = instances.get(instanceId);
                result.add(describe(instanceId, instance != null ? instance : new String[] { instanceId, "running" }));
            }
        }
        return result;
    }

    /**
     * Registers the image whose manifest is at the given bucket/key; the image id is made from it.
     */
    public String registerImage(String imageLocation) {
        String imageId = String.format("ami-%08x", imageLocation.hashCode());
        LOG.info("EC2 stand-in: RegisterImage " + imageLocation + " gave " + imageId);
        return imageId;
    }

    private static ReservationDescription describe(String instanceId, String[] instance) {
        ReservationDescription reservation = new ReservationDescription("r-" + instanceId.replaceFirst("^i-", ""));
        reservation.getInstances().add(new ReservationDescription.Instance(instanceId, instance[0], instance[1]));
        return reservation;
    }

    private Map<String, String[]> load() throws IOException {
        if (registry == null) {
            return MEMORY;
        }
        Map<String, String[]> instances = new LinkedHashMap<String, String[]>();
        if (registry.isFile()) {
            for (String line : Files.readAllLines(registry.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields.length >= 3) {
                    instances.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim() });
                }
            }
        }
        return instances;
    }

    private void save(Map<String, String[]> instances) throws IOException {
        if (registry == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String[]> instance : instances.entrySet()) {
            text.append(instance.getKey()).append('\t').append(instance.getValue()[0]).append('\t')
                    .append(instance.getValue()[1]).append('\n');
        }
        registry.getParentFile().mkdirs();
        Files.write(registry.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
