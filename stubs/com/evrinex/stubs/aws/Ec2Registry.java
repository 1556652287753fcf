/*
 * Part of the EC2 stand-in (see AwsServer): machines are not commanded from here. Each request is
 * recorded in the log and in a registry of instances, the file instances.txt in the folder named by
 * the setting com.evrinex.aws.ec2.dir (kept in memory only when the setting is empty), one instance
 * a line: "instanceId<TAB>dnsName<TAB>state". RunInstances adds a running instance whose DNS name
 * is its id, TerminateInstances marks instances terminated, DescribeInstances answers from the
 * registry; an instance id asked about that the registry lacks is answered as a running instance
 * of that id whose DNS name is the id. RegisterImage makes the image id from the manifest's
 * location. Only the actions the program's typica calls send.
 */
package com.evrinex.stubs.aws;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Ec2Registry {

    private static final Log LOG = LogFactory.getLog(Ec2Registry.class);

    /** The registry when no folder is set: instance id to {dnsName, state}. */
    private final Map<String, String[]> memory = new LinkedHashMap<String, String[]>();

    private final File registry;

    /** folder: the folder of instances.txt, or null to keep the registry in memory. */
    public Ec2Registry(File folder) {
        registry = folder == null ? null : new File(folder, "instances.txt");
    }

    /**
     * Launches one instance: a running instance, whose DNS name is its id. Answers {instanceId,
     * dnsName, state}.
     */
    public String[] runInstance() throws IOException {
        String instanceId = "i-" + UUID.randomUUID().toString().substring(0, 8);
        synchronized (memory) {
            Map<String, String[]> instances = load();
            instances.put(instanceId, new String[] { instanceId, "running" });
            save(instances);
        }
        LOG.info("EC2 stand-in: RunInstances gave " + instanceId);
        return new String[] { instanceId, instanceId, "running" };
    }

    /**
     * Marks the given instances terminated. Answers {instanceId, previous state, state} for each
     * instance of the registry among them.
     */
    public List<String[]> terminateInstances(List<String> instanceIds) throws IOException {
        LOG.info("EC2 stand-in: TerminateInstances " + instanceIds);
        List<String[]> result = new ArrayList<String[]>();
        synchronized (memory) {
            Map<String, String[]> instances = load();
            for (String instanceId : instanceIds) {
                if (instances.containsKey(instanceId)) {
                    result.add(new String[] { instanceId, instances.get(instanceId)[1], "terminated" });
                    instances.get(instanceId)[1] = "terminated";
                }
            }
            save(instances);
        }
        return result;
    }

    /**
     * Describes the given instances, or every instance of the registry when none is given, as
     * {instanceId, dnsName, state}.
     */
    public List<String[]> describeInstances(List<String> instanceIds) throws IOException {
        LOG.info("EC2 stand-in: DescribeInstances " + instanceIds);
        List<String[]> result = new ArrayList<String[]>();
        synchronized (memory) {
            Map<String, String[]> instances = load();
            if (instanceIds.isEmpty()) {
                for (Map.Entry<String, String[]> instance : instances.entrySet()) {
                    result.add(new String[] { instance.getKey(), instance.getValue()[0], instance.getValue()[1] });
                }
                return result;
            }
            for (String instanceId : instanceIds) {
                String[] instance = instances.get(instanceId);
                result.add(instance != null ? new String[] { instanceId, instance[0], instance[1] }
                        : new String[] { instanceId, instanceId, "running" });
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

    /** When the registry last changed (now when it is kept in memory or not written yet). */
    public long lastChange() {
        return registry != null && registry.isFile() ? registry.lastModified() : System.currentTimeMillis();
    }

    private Map<String, String[]> load() throws IOException {
        if (registry == null) {
            return memory;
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
