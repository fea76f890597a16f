/*
 * Tests the BPEL-to-FSP translator convert. One test runs main and reads what it prints. The
 * others feed small processes through translate, which sets both output streams, loads the
 * document, runs the analysis, then the translation, and returns only the FSP text. Each assertion
 * pins a fragment of the output, showing how process names come from upper-cased activity names,
 * with counters for unnamed activities, sequences, flows and links.
 */
package milelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class convertTest
{
	/**
	 * Every test process declares partner buyer and container ct; translate appends the closing
	 * </process>.
	 */
	static final String HEAD = "<process name=\"t\"><partners><partner name=\"buyer\"/></partners>"
		+ "<containers><container name=\"ct\"/></containers>";

	@Test
	public void mainTranslatesTheMarketplaceSample()
	{
		// System.out is restored in finally, so a failing main cannot leave later tests printing
		// into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured));
		try
		{
			// With no arguments, main prints the translation of a sample with 2 partners, 3
			// containers, 1 sequence and 2 flows.
			convert.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String printed = captured.toString();
		assertTrue(printed.contains("//PARTNERS   : 2\n//CONTAINERS : 3\n//SEQUENCES  : 1\n//WHILE      : 0\n//FLOW       : 2\n"));
		assertTrue(printed.contains("\n||BPEL = (RECEIVEOFFERS || DEALMADEOUTCOMEDEALOUTCOME || REPLYOUTCOME || SEQUENCE1).\n"));
	}

	/**
	 * Analysis output goes to a discarded buffer. loadBPEL must accept the document, or the test
	 * fails before any translation.
	 */
	String translate(convert translator, String body)
	{
		ByteArrayOutputStream fsp = new ByteArrayOutputStream();
		translator.setOutput(new ByteArrayOutputStream());
		assertTrue(translator.loadBPEL(HEAD + body + "</process>", false));
		translator.setFSPOutput(fsp);
		translator.runAnalysis();
		translator.translateToFSP();
		return fsp.toString();
	}

	@Test
	public void translationRules()
	{
		// One translator handles three documents, and the last action list holds only the third
		// document's actions, so each load starts afresh.
		convert translator = new convert();

		// No sequence: the first flow is the root, and an assign with two copies is chained.
		String fsp = translate(translator, "<flow><receive name=\"get\" partner=\"buyer\"/>"
			+ "<assign name=\"init\"><copy><from expression=\"1\"/><to container=\"ct\" part=\"Op\"/></copy>"
			+ "<copy><from expression=\"2\"/><to container=\"ct\" part=\"op\"/></copy></assign></flow>");
		// The part name is lower-cased (Op becomes ct.op), and the two written values become
		// indices 0 and 1.
		assertTrue(fsp.contains("INIT = (ct.op.write[0] -> END).\nINIT_1 = (ct.op.write[1] -> END).\nINITSEQ = INIT; INIT_1; END.\n"));
		assertTrue(fsp.contains("||FLOW1 = (GET || INITSEQ).\n"));
		assertTrue(fsp.endsWith("||BPEL = (FLOW1).\n"));
		// Actions are listed in document order.
		assertEquals("[receive.buyer.get, ct.op.write[0], ct.op.write[1]]", translator.getActionList().toString());

		// A source and a target wrap their activities in LINKSEQ processes.
		fsp = translate(translator, "<flow><links><link name=\"buy-now\"/></links>"
			+ "<receive name=\"get\" partner=\"buyer\"><source linkName=\"buy-now\"/></receive>"
			+ "<reply name=\"ack\" partner=\"buyer\"><target linkName=\"buy-now\"/></reply></flow>");
		// The link buy-now is numbered LINK1, and its action becomes buy_now.
		assertTrue(fsp.contains("LINK1 = (buy_now -> END).\n"));
		assertTrue(fsp.contains("||GETSRCLINK1 = (LINK1).\n||GETSRCLINKS = (GETSRCLINK1).\nGETLINKSEQ = GET;GETSRCLINKS; END.\n"));
		assertTrue(fsp.contains("ACKLINKSEQ = ACKTARGETLINKS; ACK;END.\n"));
		assertTrue(fsp.contains("||FLOW1 = (GETLINKSEQ || ACKLINKSEQ).\n"));

		// A while and a case test the container's encoded value, and the cases chain by name.
		fsp = translate(translator, "<sequence><assign name=\"init\"><copy><from expression=\"7\"/><to container=\"ct\" part=\"op\"/></copy></assign>"
			+ "<while name=\"loop\" condition=\"bpws:getContainerData('ct','op')=7\"><receive name=\"get\" partner=\"buyer\"/></while>"
			+ "<switch name=\"choose\"><case name=\"paid\" condition=\"bpws:getContainerData('ct','op')=8\"><reply name=\"ok\" partner=\"buyer\"/></case>"
			+ "<otherwise name=\"unpaid\"><reply name=\"no\" partner=\"buyer\"/></otherwise></switch></sequence>");
		// Values are encoded by order of first appearance, not by number: 7 was written first, so
		// it becomes 0 and the loop repeats while i==0, and 8 becomes 1.
		assertTrue(fsp.contains("CTOPEVAL[i:IntRange] = if (i==0)\nthen LOOP;CTOPEVAL else END.\nGET = (receive.buyer.get -> END).\n||LOOP = (GET).\n"));
		assertTrue(fsp.contains("PAIDCTOPEVAL[i:IntRange] = if (i==1)\nthen PAID; END else \nUNPAID;\n END.\n"));
		assertTrue(fsp.contains("CHOOSE = PAIDCTOPEVAL; END.\n"));
		// The sequence adds the alphabets of the two outcome processes, which BPEL composes in
		// parallel beside it.
		assertTrue(fsp.contains("SEQUENCE1 = INIT ; CTOPEVAL ; CHOOSE; END + {CTOPOUTCOME_ALPHABET,PAIDCTOPOUTCOME_ALPHABET}.\n"));
		assertTrue(fsp.endsWith("||BPEL = (CTOPOUTCOME || PAIDCTOPOUTCOME || SEQUENCE1).\n"));
		assertEquals("[ct.op.write[0], receive.buyer.get, reply.buyer.ok, reply.buyer.no]", translator.getActionList().toString());
	}

	/**
	 * A condition attribute that compares ct.op with the value.
	 */
	static String condition(int value)
	{
		return "condition=\"bpws:getContainerData('ct','op')=" + value + "\"";
	}

	@Test
	public void switchesAreComposedByTheirOwnCases()
	{
		convert translator = new convert();

		// A switch nested in a case: the inner switch starts with its own case, the case runs it,
		// and the outer switch's last case has no alternative.
		String fsp = translate(translator, "<sequence><switch name=\"o\"><case name=\"a\" " + condition(1) + ">"
			+ "<switch name=\"i\"><case name=\"c\" " + condition(1) + "><reply name=\"r1\" partner=\"buyer\"/></case>"
			+ "<otherwise name=\"d\"><reply name=\"r2\" partner=\"buyer\"/></otherwise></switch></case>"
			+ "<case name=\"b\" " + condition(2) + "><reply name=\"r3\" partner=\"buyer\"/></case></switch></sequence>");
		assertTrue(fsp.contains("\nI = CCTOPEVAL; END.\n||A = (I).\n"));
		// Case b is the last and has no otherwise, so its else branch is empty.
		assertTrue(fsp.contains("then B; END else \n END.\n"));
		assertTrue(fsp.contains("O = ACTOPEVAL; END.\n"));

		// Two switches in a row, the first led by a comment, the second with unnamed cases.
		fsp = translate(translator, "<sequence><switch name=\"s1\"><!-- one case --><case " + condition(1) + "><reply name=\"r1\" partner=\"buyer\"/></case></switch>"
			+ "<switch name=\"s2\"><case " + condition(2) + "><reply name=\"r2\" partner=\"buyer\"/></case>"
			+ "<otherwise><reply name=\"r3\" partner=\"buyer\"/></otherwise></switch></sequence>");
		// Unnamed cases take the switch name plus CASE or OTHERWISE and their position counted
		// from 1. The comment before S1's case does not shift that number.
		assertTrue(fsp.contains("S1 = S1CASE1CTOPEVAL; END.\n"));
		assertTrue(fsp.contains("then S2CASE1; END else \nS2OTHERWISE2;\n END.\n"));
		assertTrue(fsp.contains("||S2OTHERWISE2 = (R3).\nS2 = S2CASE1CTOPEVAL; END.\n"));
		assertTrue(fsp.contains("SEQUENCE1 = S1 ; S2; END"));
	}

	@Test
	public void guardsScopesAndWhileBodies()
	{
		convert translator = new convert();
		String fsp = translate(translator, "<sequence><flow><links><link name=\"l1\"/></links>"
			+ "<assign name=\"init\"><copy><from expression=\"1\"/><to container=\"ct\" part=\"op\"/></copy>"
			+ "<source linkName=\"l1\" transitionCondition=\"bpws:getContainerData('ct','op')=1\"/></assign>"
			+ "<scope name=\"sc\"><reply name=\"ack\" partner=\"buyer\"><target linkName=\"l1\"/></reply></scope></flow>"
			+ "<while " + condition(1) + "><sequence><receive name=\"get\" partner=\"buyer\"/></sequence></while></sequence>");
		// The guard tests the condition's value on the container it names, and the assign is written once.
		assertTrue(fsp.contains("INIT = (ct.op.write[0] -> END).\n\nINITGUARDLINK1 = (ct.guardlink1.read[i:IntRange]->INITGUARDLINK1[i]),\n"
			+ "INITGUARDLINK1[i:IntRange] = if (i==0) then LINK1; END.\n\n||INITLINK1CONT = ct.guardlink1:CONTAINER.\n"));
		// A scope runs its activity and registers no link.
		assertTrue(fsp.contains("SEQUENCE2 = ACKLINKSEQ; END.\n||FLOW1 = (INITLINKSEQ || SEQUENCE2).\n"));
		// An unnamed while runs the process its body translates to.
		assertTrue(fsp.contains("then WHILE1;CTOPEVAL else END.\n"));
		// The unnamed while is WHILE1, and its body sequence is numbered SEQUENCE3, after the
		// outer sequence and the scope's sequence.
		assertTrue(fsp.contains("||WHILE1 = (SEQUENCE3).\n"));
		assertTrue(fsp.contains("SEQUENCE1 = FLOW1 ; CTOPEVAL; END"));
	}
}
