/*
 * Stand-in for LaunchConfiguration of the typica Amazon EC2 client (com.xerox.amazonws.ec2, used here under the package name com.cymelia.amazonws.ec2), which is not served on Maven Central under that name.
 * Nothing in the project reads or sets its fields; it only passes one to Jec2.runInstances.
 */
package com.cymelia.amazonws.ec2;

public class LaunchConfiguration {
}
