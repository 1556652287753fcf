package com.evrinex.dragonfly.framework.api.amazon.sdb;

import static com.evrinex.dragonfly.framework.util.ToolRun.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The SimpleDB command-line tools, run through their mains in sequence on their domain "MyTest1"
 * (SimpleDB stand-in, folder com.evrinex.aws.sdb.dir): each shows the effect of the ones before.
 */
public class SdbToolsTest {

	@Test
	public void toolsRunInSequenceOnOneDomain() throws Exception {
		DeleteDomain.main(null);
		CreateDomain.main(null);
		assertTrue(out(() -> ListDomains.main(null)).contains("MyTest1\n"));
		PutAttributes.main(null);
		String all = "Name: TestName1 Value: TestValue1\nName: TestName2 Value: TestValue2\nName: TestName3 Value: TestValue3\n";
		assertEquals(all, out(() -> GetAttributes.main(null)));
		assertEquals("Item1\n", out(() -> Query.main(null)));
		DeleteAttributes.main(null);
		assertEquals("Name: TestName1 Value: TestValue1\nName: TestName2 Value: TestValue2\n", out(() -> GetAttributes.main(null)));
		DeleteDomain.main(null);
		assertFalse(out(() -> ListDomains.main(null)).contains("MyTest1\n"));
	}
}
