/*
 * Translates a BPEL process document, read with DOM, into FSP process text. loadBPEL parses the
 * input into bpelDoc and must run before runAnalysis, which prints element counts, or before
 * translateToFSP. translateToFSP clears the shared lists and counters, writes the container
 * definitions, and starts from the first sequence element, or from the first flow when there is
 * none. translateBPELNode sends each child element by name to a build method; each writes its FSP
 * definitions through writeFSPOutput and returns a process name, or an empty string, which the
 * caller composes with ";" or "||". The recursion shares CompositionList, AlphabetList, CaseList,
 * LinksList and AssignValueList, which collect top-level parallel parts, alphabet sets, pending
 * case names, link numbers and per-container value indices.
 */
package milelix;

import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class convert
{

    /**
     * Parsed document set by loadBPEL; it stays null until a load succeeds, and runAnalysis and
     * translateToFSP both read it.
     */
    private Document bpelDoc = null;
    /**
     * The process elements and the first of them, found by loadBPEL; they are used only to print
     * the process name.
     */
    private NodeList processlist = null;
    private Node currentprocessnode = null;
    /**
     * Process names that translateToFSP joins with "||" into the final BPEL composition. The root
     * sequence, every flow, and the outcome container of each case and while add themselves here.
     */
    private LinkedList CompositionList = null;
    private LinkedList WarningList = null;
    /**
     * Holds the case names of the switches being translated, outermost first. Each switch removes
     * its own once its cases are translated.
     */
    private LinkedList CaseList = null;
    /**
     * Names of the "set" definitions written by cases and whiles; the root sequence appends all of
     * them to its alphabet as "+ {A,B}".
     */
    private LinkedList AlphabetList = null;
    /**
     * Maps a container name to the list of distinct values seen for it; a value's position in that
     * list is the integer used for it in write[] indices and in if (i==...) tests.
     */
    private HashMap AssignValueList = null;
    /**
     * Action labels from receive, reply, invoke and assign, in translation order.
     */
    private LinkedList ActionList= null;
    
    /**
     * Lowercased link names in declaration order; a name's position plus one is the number in its
     * LINKn process.
     */
    private LinkedList LinksList = null;
    
  
    /**
     * Stream for the FSP model text; when it is null, writeFSPOutput prints to System.out instead.
     */
    private OutputStream outFSPStream = null;
    /**
     * Stream for warnings and analysis messages; when it is null, writeOutput prints to System.out
     * instead.
     */
    private OutputStream outStream = null;

    /**
     * Numbers the default FLOWn names of flows without attributes; initCounters resets it along
     * with the other counters.
     */
    private int flowIDCounter = 1;
    /**
     * Numbers the generated names of buildWhileFSP.
     */
    private int whileIDCounter = 1;
    /**
     * Numbers the SEQUENCEn names that buildSequenceFSP generates.
     */
    private int sequenceIDCounter = 1;
    /**
     * Numbers the ASSIGNn names of assigns that have no attributes.
     */
    private int assignIDCounter = 1;
    /**
     * Allocates the shared lists; translateToFSP clears them at each run, so one instance can
     * translate more than once.
     */
    public convert()
    {
        CompositionList = new LinkedList();
        CaseList = new LinkedList();
        AlphabetList = new LinkedList();
        AssignValueList = new HashMap();
        ActionList = new LinkedList();
        LinksList = new LinkedList();
    }
    
    /**
     * Returns the list itself, so its contents change with later translateToFSP calls, which also
     * clear it.
     */
    public LinkedList getActionList()
    {
    return ActionList;
    }

/**
 * Returns the zero-based position of the link name, or -1 when it is not registered. Callers add
 * 1, so the second registered link yields 2 and an unregistered name yields 0.
 */
private int getLinkValue(String linkvalue)
{
 return LinksList.indexOf(linkvalue);
}

/**
 * Encodes a container value as a small integer. The first distinct value seen for a container gets
 * 0, the next gets 1, and a repeated value gets its existing index. For container "ct", asking for
 * "1", then "0", then "1" returns 0, 1, 0. Assigns and conditions share this map, so a condition's
 * literal gets the same index an assign wrote for it.
 */
private int getAssignValue(String container, String assignvalue)
{
  if (!(AssignValueList.containsKey(container)))
  {  // if not container in the set then add to list
    // Creates the list on the first use of a container, so the get below never returns null.
    AssignValueList.put(container, new LinkedList());
  }

    LinkedList ContainerLinkedList = (LinkedList) AssignValueList.get(container);
    if (!ContainerLinkedList.contains(assignvalue))
    {
      ContainerLinkedList.add(assignvalue);
    }
    // After the add, indexOf finds the value at its single position, because the list holds no
    // duplicates.
    return ContainerLinkedList.indexOf(assignvalue);
    
}


	/**
	 * Is this a text node
	 * @param currentNode Node to check
	 * @return boolean value of text node
	 */

	private boolean isTextNode(Node currentNode)
	{

		// Only plain text nodes match. Comment and CDATA nodes do not, so loops other than
		// buildSequenceFSP and buildSwitchFSP treat comments as constructs.
		return currentNode.getNodeName().equals("#text");

	}

	/**
	 * Is this a text or a comment node, which the sequence and switch loops skip
	 * @param currentNode Node to check
	 * @return true for a text or comment node
	 */
	private boolean isTextOrCommentNode(Node currentNode)
	{
		return (isTextNode(currentNode)) || (currentNode.getNodeName().equals("#comment"));
	}

	/**
	 * Helper function to print out node warnings and construct information
	 *
	 * @param currentNode
	 * @param Warning
	 */
	private void reportNodeWarning(Node currentNode,String Warning)
	{
	// Goes to the message stream, not the model stream, so warnings stay out of the FSP text when
	// the two streams differ.
	writeOutput("WARNING: Construct "  +currentNode+ " " + Warning);

	}


    /**
     * Creates an FSP composition for the node provided. Returns a composition
     * name starting with uppercase
     */
    public String translateBPELNode(Node currentNode, boolean addAlphabet)
    {
        // Elements that no branch handles return this empty string. Callers treat an empty result
        // as having no process name, and some of them fall back to the element's name attribute.
        String currentNodeString = "";
        // This local shadows the field and is set only in the links branch.
        Document bpelDoc = null;
        NodeList currentnodelist = null;
        
        
        // The branches are separate ifs but test distinct names, so at most one of them runs. A
        // scope is translated like a sequence, under a generated SEQUENCEn name.
        if (currentNode.getNodeName().compareTo("scope") == 0)
              {
                currentNodeString = buildSequenceFSP(currentNode,true, addAlphabet);
              }
        
        // buildLinkFSP returns an empty string, so a link contributes a definition but no name.
        if (currentNode.getNodeName().compareTo("link") == 0)
              {
                currentNodeString = buildLinkFSP(currentNode);
              }
              
        if (currentNode.getNodeName().compareTo("sequence") == 0)
              {
                currentNodeString = buildSequenceFSP(currentNode,true, addAlphabet);
              }
              if (currentNode.getNodeName().compareTo("assign") == 0)
              {
                currentNodeString = buildAssignFSP(currentNode);          
              }
              if (currentNode.getNodeName().compareTo("receive") == 0)
              {
                currentNodeString = buildReceiveReplyFSP(currentNode);          
              }
              if (currentNode.getNodeName().compareTo("reply") == 0)
              {
                currentNodeString = buildReceiveReplyFSP(currentNode);          
              }
              if (currentNode.getNodeName().compareTo("flow") == 0)
              {
                currentNodeString = buildFlowFSP(currentNode);
              }

              if (currentNode.getNodeName().compareTo("while") == 0)
              {
                  currentNodeString = buildWhileFSP(currentNode);
              }

              // case and otherwise share one builder, which tells them apart by element name.
              if (currentNode.getNodeName().compareTo("case") == 0)
              {
                  currentNodeString = buildCaseFSP(currentNode);
              }

              if (currentNode.getNodeName().compareTo("otherwise") == 0)
              {
                  currentNodeString = buildCaseFSP(currentNode);
              }
              if (currentNode.getNodeName().compareTo("switch") == 0)
              {
                  currentNodeString = buildSwitchFSP(currentNode);
              }

              // An invoke is reported, then modelled like a receive or reply, with its element
              // name as the first part of the action.
              if (currentNode.getNodeName().compareTo("invoke") == 0)
              {
                  writeOutput("// WARNING: INVOKE encountered, currently not included." );
                  currentNodeString=buildReceiveReplyFSP(currentNode);

              }
              
              // Every link element in the whole document is translated here, not only this
              // element's children; this writes each LINKn definition and fills LinksList.
              // Activities look up their links in LinksList, so their link numbers are correct
              // only when this element comes before them in document order.
              if (currentNode.getNodeName().compareTo("links") == 0)
              {
                  
                  currentNodeString = "";
                  bpelDoc = currentNode.getOwnerDocument();
                  currentnodelist =bpelDoc.getElementsByTagName("link");

                  writeFSPOutput("// Links start");
                  for (int loop = 0; loop <currentnodelist.getLength(); loop++)
                  {
                    if (currentnodelist.item(loop).getNodeName().compareTo("link") == 0)
                    {
                    translateBPELNode(currentnodelist.item(loop),false);
                    }
                  }
                  writeFSPOutput("// Links end");
                              
              }



        return (currentNodeString);

    }

    /**
     * Called at the start of each translation so that generated names restart at 1.
     */
    private void initCounters()
    {
      this.flowIDCounter =1;
      this.whileIDCounter =1;
      this.sequenceIDCounter =1;
      this.assignIDCounter=1;

    }

    /**
     * Build FSP BPEL model
     */
      public boolean translateToFSP()
      {
         // This is never set to true, so callers get false whatever the outcome.
         boolean result = false;
         NodeList currentnodelist = null;
         String SetModelComposition = null;
         boolean sequenceRoot = false;
         boolean flowRoot = false;
         Iterator I = null;
         
          // Clears state from any earlier run, including the list that getActionList handed out.
          CompositionList.clear();
          CaseList.clear();
          AlphabetList.clear();
          AssignValueList.clear();
          ActionList.clear();
          LinksList.clear();

          initCounters();
          // Printed just after the clear, so the size shown is always 0.
          writeFSPOutput ("// CASE List size = "+ CaseList.size());
          
          // The IntRange and CONTAINER definitions, which later output instantiates, are written
          // only when a containers element exists.
          currentnodelist = bpelDoc.getElementsByTagName("containers");

          if (currentnodelist.getLength() > 0)
          {
            buildContainersFSP(currentnodelist.item(0));
          }

          // getElementsByTagName returns elements in document order, so item(0) is the first
          // sequence in the document, and only that one is translated from here.
          currentnodelist  =bpelDoc.getElementsByTagName("sequence");

          // The first flow becomes the entry only when the document has no sequence anywhere.
          if (currentnodelist.getLength() < 1)
          {
              currentnodelist = bpelDoc.getElementsByTagName("flow");

              if (currentnodelist.getLength() > 0)
              {
                  flowRoot = true;
              }
          }
          else
          {
              sequenceRoot = true;
          }

          
          if (currentnodelist.getLength() > 0 )
          {
              if (sequenceRoot)
                 {
                   writeFSPOutput("// Entry: SEQUENCE start ---------------------------");
                   // addAlphabet is true only for this root call, so only the root sequence joins
                   // CompositionList and gets the alphabet extension. That extension is appended
                   // after the children are translated, so it lists every set registered anywhere
                   // below the root.
                   buildSequenceFSP(currentnodelist.item(0),true,true);
                   writeFSPOutput("// Entry: SEQUENCE end   ---------------------------");
                 }

              if (flowRoot)
                 {
                    writeFSPOutput("// Entry: FLOW start -------------------------------");
                    // buildFlowFSP adds the flow to CompositionList itself.
                    buildFlowFSP(currentnodelist.item(0));
                    writeFSPOutput("// Entry: FLOW end   -------------------------------");

                 }

              // For CompositionList [CTOPTYPEOUTCOME, SEQUENCE1] this builds "||BPEL =
              // (CTOPTYPEOUTCOME || SEQUENCE1).".
              SetModelComposition = "||BPEL = (";
              I = CompositionList.iterator();
              while (I.hasNext())
              {

                SetModelComposition = SetModelComposition.concat(""+I.next());
                // The separator goes only between names, never after the last one.
                if (I.hasNext())
                 {  SetModelComposition = SetModelComposition.concat(" || "); }
              }
              SetModelComposition = SetModelComposition.concat(").");
              writeFSPOutput(SetModelComposition);
           }
           else
            {
              // Reached when the document has neither a sequence nor a flow.
              writeOutput("WARNING: NO SEQUENCE SPECIFIED!");
            }
          

           writeOutput("******************************************************");
           writeOutput("************ FSP SPECIFICATION END    ****************");
           writeOutput("******************************************************");


          // Clean up
          try {
          // Closes the FSP stream at the end of the run; main sets that stream to System.out, so
          // System.out is closed as well.
          outFSPStream.close();
          } catch (Exception E) {E.printStackTrace();}

          return (result);

      }

    /**
     * Creates a composition FSP for the node specified
     *
     * @param SequenceNode
     * @param hasname
     * @param addAlphabet
     * @return Composition Name
     */
    public String buildSequenceFSP(Node SequenceNode, boolean hasname, boolean addAlphabet)
    {
        NodeList constructNodeList = null;
        Node constructNode = null;
        String compositionString = "";
        int constructcounter = 0;
        String constructName = "";
        String constructString = "";
        String compositionName = "";




          try
          {

            // The child list includes whitespace text and comment nodes, which the loop skips.
            constructNodeList = SequenceNode.getChildNodes();

            // When hasname is false, the element's name attribute is used; when it is true, a
            // SEQUENCEn name is generated. Every call in this class passes true.
            if (!hasname)
            {
              compositionName = SequenceNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
            }
            else
            {
              compositionName = "SEQUENCE" + sequenceIDCounter++;
            }
            if (SequenceNode.getNodeName().equals("otherwise"))
            {
            compositionName = compositionName + "EVAL";
            }

            // A finished line reads, for example, "SEQUENCE1 = GETORDER ; INITSEQ; END +
            // {CASE1CTOPTYPEOUTCOME_ALPHABET}.".
            compositionString =  compositionName + " = ";

            constructcounter = 0;

            //BROWSE NODE

            for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
                {
                constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST


                  // Only text and comment nodes are skipped here; every other child becomes a
                  // step.
                  if (!isTextOrCommentNode(constructNode))
                  {

                  // constructcounter counts only children that produced a name, so a separator is
                  // added before a child only after an earlier child has produced one.
                  if  (constructcounter > 0)
                  {
                    compositionString = compositionString.concat(" ; ");
                  }

                // Translating the child writes the child's own definitions before this sequence's
                // line, which is written after the loop.
                constructString = translateBPELNode(constructNode,false); // get FSP construct string

               // A child whose builder returned nothing, such as a link or an unhandled element
               // like <empty name="wait"/>, is used under its uppercased name attribute, here
               // WAIT. If that child has attributes but no name, the exception is caught below and
               // this sequence's line is not written.
               if ((constructNode.hasAttributes()) && (constructString.length() == 0))
                {
                  constructName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                  compositionString  = compositionString.concat( constructName);

                }
                else
                {
                  compositionString = compositionString.concat(constructString);
                }
                if (constructString.length() > 0)
                  {
                    constructcounter++;
                  }
                  }
           }


            // Every sequence ends in END, so control passes back once the last step finishes.
            compositionString = compositionString.concat("; END");
            // The alphabet extension needs addAlphabet and at least one registered set; without
            // any sets, the "+ {}" part is left off.
            if ((addAlphabet) && (AlphabetList.size() > 0))
            {
              compositionString = compositionString.concat(" + {");
              Iterator I = AlphabetList.iterator();
              while (I.hasNext())
              {
                compositionString = compositionString.concat(""+I.next());
                if (I.hasNext())
                { compositionString=compositionString.concat(","); }
               }

              compositionString = compositionString.concat("}");
            }
            compositionString = compositionString.concat(".");

            writeFSPOutput(compositionString);
            // Nested sequences stay out of CompositionList, because their parents refer to them by
            // name.
            if ( addAlphabet)
            { CompositionList.add(compositionName);}


           } catch (Exception E)
               {System.err.println("\nERRROR...");
               // On failure the stack trace is printed and the name is still returned, so the
               // caller composes a process whose definition may not have been written.
               E.printStackTrace(System.err);
               }

          return (compositionName);


    }






    /**
     * For a case or otherwise, writes an evaluator for the condition and a process for the body,
     * then returns a name built from the condition's container and part. The evaluator reads the
     * container and either runs this case or falls through to the next case that buildSwitchFSP
     * registered in CaseList. With no condition, only the body process is written, and the
     * returned name is empty for an otherwise and EVAL for a case.
     */
    public String buildCaseFSP(Node CaseNode)
    {

      NodeList constructNodeList = null;
      Node constructNode = null;
      String compositionString = "";
      int constructcounter = 0;
      String constructName = "";
      String compositionName = "";
      String conditionString = "";
      String conditioncontainerName = "";
      String conditioncontainerPart = "";
      String conditioncontainerValue = "";
      String caseBodyName = "";
      String caseName = "";

      constructNodeList= CaseNode.getChildNodes();

      // A named case uses its uppercased name attribute, the same form that buildSwitchFSP
      // registered.
      if (CaseNode.getAttributes().getNamedItem("name") != null)
      {
      compositionName = CaseNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
      }
      else
      {
       // An unnamed case is named as buildSwitchFSP registered it: the switch's name, its element
       // name and its position among the switch's children that are neither text nor comments.
       int position = 0;
       // The walk counts the case itself and each earlier sibling that is neither text nor
       // comment, so the first such child gets 1, matching the counter that buildSwitchFSP used.
       for (Node sibling = CaseNode; sibling != null; sibling = sibling.getPreviousSibling())
       {
         if (!isTextOrCommentNode(sibling))
         {
           position++;
         }
       }
       // This needs the parent switch to have a name attribute.
       compositionName = CaseNode.getParentNode().getAttributes().getNamedItem("name").getNodeValue().toUpperCase() + CaseNode.getNodeName().toUpperCase() + position;
      }
 
      compositionString = "||" + CaseNode.getNodeName().toUpperCase();
      if (CaseNode.getAttributes().getNamedItem("condition") != null)
      {
      //-------------------------------------------------
      //check case condition and write out CONTAINER
      //-------------------------------------------------
      // e.g. condition="bpws:getContainerData('ct','opType')=1"
      conditionString = CaseNode.getAttributes().getNamedItem("condition").getNodeValue();

        //extract container name, part etc

        int beginname = conditionString.indexOf("'")+1;
        // For "bpws:getContainerData('ct','opType')=1", the first quoted string gives the
        // container ct. Without two quoted strings substring throws, and nothing in this method
        // catches the exception.
        int endname = conditionString.indexOf("'",beginname);
      
        conditioncontainerName = conditionString.substring(beginname,endname);

        // Searching from endname+1 steps past the first closing quote, so this finds the part,
        // opType.
        beginname = conditionString.indexOf("'",endname+1)+1;
        endname = conditionString.indexOf("'",beginname);

        conditioncontainerPart= conditionString.substring(beginname,endname);

        // The value is everything after the first "=", trimmed, which here is "1".
        beginname = conditionString.indexOf("=");
        endname = conditionString.indexOf("'",beginname);
        conditioncontainerValue = conditionString.substring(beginname+1).trim();

      compositionString = compositionString + conditioncontainerName + conditioncontainerPart;


      compositionString = (compositionString + " = " + conditioncontainerName + "." + conditioncontainerPart);
      compositionString = compositionString.concat(":CONTAINER(0).");

      // This gives CTOPTYPEOUTCOME; with the case name in front it becomes CASE1CTOPTYPEOUTCOME, a
      // separate container instance for each case that runs in parallel in the top-level
      // composition.
      compositionString = conditioncontainerName.toUpperCase() + conditioncontainerPart.toUpperCase() + "OUTCOME";
      CompositionList.add(compositionName + compositionString);


      // Writes "||CASE1CTOPTYPEOUTCOME = ct.opType:CONTAINER.", a labelled copy of the container
      // process.
      compositionString = "||" + compositionName + compositionString + " = " + conditioncontainerName + "." +conditioncontainerPart + ":CONTAINER.";
      writeFSPOutput(compositionString);

      //DEFINE ALPHABET

      compositionString =  compositionName + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() + "OUTCOME_ALPHABET";
      // Registered so that the root sequence includes it; the set itself reads "set
      // CASE1CTOPTYPEOUTCOME_ALPHABET = {ct.opType.{read,write}.[IntRange]}".
      AlphabetList.add(compositionString);
      compositionString = "set "+ compositionString + " = {" + conditioncontainerName + "." +conditioncontainerPart+ ".{read,write}.[IntRange]}";
      writeFSPOutput(compositionString);
      //define container reads and case condition

      writeFSPOutput("");
      writeFSPOutput("");

      // The evaluator first reads the container's current value i.
      writeFSPOutput(compositionName + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL = (" + conditioncontainerName + "." +conditioncontainerPart+".read[i:IntRange]->" + compositionName + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL[i]),");
      // It then compares i with the encoded condition value; when "1" was the first value assigned
      // to ct, this writes "if (i==0)".
      writeFSPOutput(compositionName + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL[i:IntRange] = if (i=="+getAssignValue(conditioncontainerName, conditioncontainerValue) + ")");

       // Looks up the case name registered by the enclosing switch; the result is -1 if this case
       // was not registered.
       int caseIndex = CaseList.indexOf(compositionName);

         // Continuing the example, the lines read "then CASE1; END else", then "CASE2;", then "
         // END.".
         writeFSPOutput("then " + compositionName +"; END else ");

         // the next case in the switch is the alternative
         if ((caseIndex > -1) && (caseIndex+1 <  CaseList.size()))
         {
           writeFSPOutput(CaseList.get(caseIndex+1)+ ";");
         }
        writeFSPOutput(" END.");




      // Gives the evaluator a composite name, for example "||CASE1EVAL = (CASE1CTOPTYPEEVAL).".
      writeFSPOutput("||" + compositionName + "EVAL = (" + compositionName +conditioncontainerName.toUpperCase()+conditioncontainerPart.toUpperCase()+ "EVAL).");
      // else no condition for case skip
      }
      // Kept here because compositionName is reused below for the return value.
      caseName = compositionName;

      //-------------------------------------------------
      //extract action names within the case
      //-------------------------------------------------

      compositionString = "||" + compositionName + " = (";

      //BROWSE NODE
      constructcounter = 0;
      String constructString = "";

        // With a condition on ct and opType this returns CTOPTYPEEVAL; buildSwitchFSP appends it
        // to the first case's name, which gives CASE1CTOPTYPEEVAL, the evaluator written above.
        compositionName = conditioncontainerName.toUpperCase()+conditioncontainerPart.toUpperCase();
        if (!CaseNode.getNodeName().equals("otherwise"))
        {
         compositionName = compositionName + "EVAL";
        }

        // Unlike the sequence loop, this one skips only text nodes, so a comment child is
        // translated like any construct.
        for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
            {
            constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST


              if (!(isTextNode(constructNode)))
              {
               
                constructString = translateBPELNode(constructNode,false); // get FSP construct string
              
                if (constructcounter > 0)
              {
                    compositionString = compositionString.concat(" || ");
              }
                else
              {
                    // Only the first child's returned name becomes the case body; later children
                    // are still translated and still write their definitions.
                    caseBodyName = constructString;
              }
                

            // A child with no attributes is reported; a child that has attributes must have a name
            // attribute.
            if (!constructNode.hasAttributes() )
                {
                  constructName = "*unknown*";
                  reportNodeWarning(constructNode,"has no name.");
                }
                else
                {
                  constructName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                }

             compositionString = compositionString + constructName  ;
             constructcounter++;
              }
        }

        // Writes, for example, "||CASE1 = (SEQUENCE2).".
        writeFSPOutput("||" + caseName + " = (" + caseBodyName + ").");


      compositionString = compositionString.concat(").");

      return(compositionName);// composite name


    }

    /**
     * Works in two passes. The first registers every case's name in CaseList so that each case can
     * name its successor; the second translates the cases, which write their evaluators and
     * bodies. The switch's own line starts at its first case's evaluator, because each evaluator
     * falls through to the next case.
     */
    public String buildSwitchFSP(Node SwitchNode)
    {
        NodeList constructNodeList = null;
        Node constructNode = null;
        String compositionString = "";
        int constructcounter = 0;
        String constructName = "";
        String compositionName = "";
        String constructString ="";
        int noofcases = 0;

      constructNodeList= SwitchNode.getChildNodes();

      //--------------------------------------------
      //extract case names into case list.
      //--------------------------------------------

      compositionName = SwitchNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();

      compositionString =  compositionName + " = ";

      constructcounter = 0;
      // This switch's cases start here; entries in front belong to enclosing switches.
      int firstcase = CaseList.size();

      for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
                {
                constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST
                // Text and comment nodes are skipped in both passes, so the positions counted here
                // match the ones buildCaseFSP counts for unnamed cases.
                if (!isTextOrCommentNode(constructNode))
                {
                 noofcases++;
                   if (constructNode.getAttributes().getNamedItem("name") != null)
                   {
                   constructName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                   }
                   else
                   {
                   // An unnamed case gets the switch's name, its element name and its position
                   // among the cases; a second child <otherwise> of switch S becomes SOTHERWISE2.
                   constructName = compositionName + constructNode.getNodeName().toUpperCase()+ noofcases;
                   }
                // New entries are appended after any enclosing switch's entries, so
                // CaseList.get(firstcase) is this switch's first case.
                CaseList.add(constructName);
                }
            }

      for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
                {
                constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST
                if (!isTextOrCommentNode(constructNode))
                {
                // Each case is translated for the FSP it writes. Only this switch's first case
                // enters its composition.
                constructString = translateBPELNode(constructNode,false); // get FSP construct string

               if ((constructNode.hasAttributes()) && (constructString.length() == 0) && (constructcounter == 0))
                {

                  compositionString  = compositionString + CaseList.get(firstcase).toString() + constructString;
                }
               // Only the first case enters the composition: "SW = " plus "CASE1" plus
               // "CTOPTYPEEVAL" gives "SW = CASE1CTOPTYPEEVAL; END.".
               if (constructcounter == 0)
                {
                  compositionString  = compositionString + CaseList.get(firstcase).toString() + constructString;
                }


                // Counts every translated case, so only the first iteration appends.
                constructcounter++;
               }

            }

      compositionString = compositionString.concat("; END.");
      writeFSPOutput(compositionString);
      // Once translated, the cases leave CaseList, so no later case takes them for its else branch.
      while (CaseList.size() > firstcase)
      {
        CaseList.removeLast();
      }

      // Returns the switch's process name, so that a sequence, flow or case composes it under
      // that name like any other construct.
      return compositionName;
    }

    private String actionChildren(Node constructNode)
    {
      boolean result = false;
      NodeList constructNodeList = null;
      String compositionString = "";
      String compositionName ="";

      String constructString = "";
      String action ="";
      int constructcounter = 0;
      String constructName = "";

      String whileLoopActionName = "";
      String whilecompositionName = "";

      constructNodeList = constructNode.getChildNodes();
      for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
      {
        constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST


        if (!(isTextNode(constructNode)))
        {

          constructString = translateBPELNode(constructNode,false); // get FSP construct string

          if (constructcounter > 0)
          {
            compositionString = compositionString.concat(" || ");

          }


          if (!constructNode.hasAttributes() )
          {
            constructName = "*unknown*";
            reportNodeWarning(constructNode,"has no name.");
          }


          compositionString = compositionString + constructName  ;
          constructcounter++;
        }
      }

      writeFSPOutput("||" + whilecompositionName + " = (" + whileLoopActionName + ").");


      return("");// composite name


    }

    
    /**
     * Models a receive, reply or invoke as a single action. For <receive name="getOrder"
     * partner="buyer"> it writes "GETORDER = (receive.buyer.getorder -> END).", and it returns
     * that name or the wrapper that adds the element's links. The element needs both name and
     * partner attributes.
     */
    public String buildReceiveReplyFSP(Node constructNode)
    {
      String compositionString = "";
      String compositionName ="";

      String action ="";

      String linkName = "";

      compositionName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
      compositionString = compositionName + " = (";
      action = constructNode.getNodeName().toLowerCase()+ "." +
                constructNode.getAttributes().getNamedItem("partner").getNodeValue().toLowerCase() + "." +
                constructNode.getAttributes().getNamedItem("name").getNodeValue().toLowerCase();
      // The action also goes into ActionList, which getActionList exposes.
      ActionList.add(action);
      compositionString = compositionString + action + " -> END).";
      
      // Writes the link processes for any source and target children and returns either
      // GETORDERLINKSEQ, or GETORDER unchanged when there are none.
      linkName=actionSourceandTargets(constructNode,compositionName);
      
      if (linkName.length()> 0)
      { 
          compositionName = linkName;
      }

      writeFSPOutput(compositionString);
      
      return(compositionName);
      


    }


    /**
     * Turns each copy child into a process that writes the encoded source value to the target
     * container part, and chains several copies into one sequence. Returns the copy's name, the
     * sequence's name, or the links wrapper around either of them.
     */
    public String buildAssignFSP(Node AssignNode)
        {

        NodeList constructNodeList = null;
        NamedNodeMap assignNodeAttributes = null;
        Node constructNode = null;
        String compositionString = "";
        int constructcounter = 0;
        String constructName = "";
        String compositionName = "";
        String conditioncontainerName = "";
        Node toNode = null;
        Node fromNode = null;
        String assignValue = "";
        String action = "";
        String originalName = "";
        String seqString = "";
        boolean isCopyNode = false;



        /**
         * <assign name="eval case" >
                <copy>
                    <from expression="0"/>
                    <to container="ep" part="paymentReceived"/>
                </copy>
                </assign>
         */

        constructNodeList= AssignNode.getChildNodes();

        
        // An assign with any attribute must have a name; an assign with no attributes gets
        // ASSIGNn.
        if (AssignNode.hasAttributes())
        {
        compositionName = AssignNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
        }
        else
        {
            compositionName =  "ASSIGN" + assignIDCounter++;
        }
        originalName = compositionName;
        // This grows to, for example, "INITSEQ = INIT; INIT_1; END." when an assign named init has
        // two copies.
        seqString = originalName + "SEQ = " + originalName;

        constructcounter = 0;

        for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
                {
                constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST

                if (constructNode.getNodeName().compareTo("copy")==0)
                {
                isCopyNode = true;
                // The first copy keeps the assign's name; later copies get _1, _2 and so on.
                if (constructcounter > 0)
                {
                compositionName = originalName + "_" + constructcounter;
                seqString = seqString + "; " + compositionName;
                }
                constructcounter++;
                compositionString =  compositionName+ " = (";

                NodeList CopyNodeList = constructNode.getChildNodes();
                // The last from and to inside the copy are kept. Both carry over from an earlier
                // copy when a later copy lacks them, and a first copy without them fails.
                for (int loopcopy = 0;loopcopy < CopyNodeList.getLength() ; loopcopy++)
                {
                    Node copyNode = CopyNodeList.item(loopcopy);
                    if (copyNode.getNodeName().compareTo("from")==0)
                       fromNode = CopyNodeList.item(loopcopy);
                    if (copyNode.getNodeName().compareTo("to")==0)
                       toNode = CopyNodeList.item(loopcopy);
                
                }

                assignNodeAttributes = toNode.getAttributes();

                Node toattributenode = null;
                Node partnode = null;
                // The target is the to element's expression attribute if present, and otherwise
                // its container attribute; a part attribute is required in either case.
                toattributenode = assignNodeAttributes.getNamedItem("expression");
                if (toattributenode == null)
                {
                    toattributenode = assignNodeAttributes.getNamedItem("container");
                    if(!(toattributenode.equals(null)))
                        {
                            partnode = toNode.getAttributes().getNamedItem("part");
                        }

                }
                else
                {
                partnode= toNode.getAttributes().getNamedItem("part");
                }

                constructName = toattributenode.getNodeValue();
                conditioncontainerName = constructName;

                // The container is kept as written while the part is lowercased, for example
                // "ep.paymentreceived".
                constructName = constructName + "." + partnode.getNodeValue().toLowerCase();

                // A from element with an expression gives that literal; otherwise the source
                // container's name is the value that gets encoded.
                if (fromNode.getAttributes().getNamedItem("expression") != null )
                {
                    assignValue = fromNode.getAttributes().getNamedItem("expression").getNodeValue();
                }
                else
                {
                    assignValue = fromNode.getAttributes().getNamedItem("container").getNodeValue();
                }
                                   
                // When "0" is the first value for ep, this yields "ep.paymentreceived.write[0]"
                // and the process "INIT = (ep.paymentreceived.write[0] -> END).".
                constructName = constructName + ".write["+getAssignValue(conditioncontainerName,assignValue)+"]";
                action=constructName;
                ActionList.add(action);
                compositionString  = compositionString+constructName+" -> END";
                }
               // The copy branch sets isCopyNode in the same iteration, so each copy's process is
               // closed and written here as soon as it is built.
               if (!(isTextNode(constructNode)))
                {
                    if(isCopyNode)
                    {

                compositionString = compositionString + ").";
                writeFSPOutput(compositionString);
                isCopyNode = false;
                    }
                }
            }
                 // A single copy needs no sequence; with two or more copies, the SEQ name is what
                 // the caller composes. With no copy at all, nothing is written and the plain name
                 // is returned.
                 if (constructcounter > 1)
                 {
                   seqString = seqString + "; END.";
                   writeFSPOutput(seqString);
                   compositionName = originalName + "SEQ";
                 }
                 
           // Links are attached to the assign as a whole, so the wrapper runs them around the
           // entire sequence.
           String linkName = actionSourceandTargets(AssignNode,compositionName);
           if (linkName.length()> 0)
           { 
            compositionName = linkName;
           }    
           
      return(compositionName);
}




    /**
     * Writes a container instance and an evaluator that reads the condition's container and then
     * either runs the loop body and evaluates again, or ends; it then writes the body process.
     * Returns the evaluator's name, so composing the while begins with a condition check.
     */
    public String buildWhileFSP(Node WhileNode)
    {
      NodeList constructNodeList = null;
      Node constructNode = null;
      String compositionString = "";
      int constructcounter = 0;
      String constructName = "";
      String compositionName = "";
      String conditionString = "";
      String conditioncontainerName = "";
      String conditioncontainerPart = "";
      String conditioncontainerValue = "";
      String whileLoopActionName = "";
      String whilecompositionName = "";

      constructNodeList= WhileNode.getChildNodes();

      if (WhileNode.getAttributes().getNamedItem("name") != null)
      {
      compositionName = WhileNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
      }
      else
      {
        writeOutput("\nWARNING: <while> has no name attribute, using default ID.");
        compositionName = "WHILE" + whileIDCounter++;
      }
      compositionString = "||WHILE";
      //check WHILE condition and write out CONTAINER
        // e.g. condition="bpws:getContainerData('ct','opType')=1"
        conditionString = WhileNode.getAttributes().getNamedItem("condition").getNodeValue();

        //extract container name, part etc

        int beginname = conditionString.indexOf("'")+1;
        // Parsed like a case condition; the condition attribute is required and must hold two
        // quoted strings.
        int endname = conditionString.indexOf("'",beginname);

        conditioncontainerName = conditionString.substring(beginname,endname);

        beginname = conditionString.indexOf("'",endname+1)+1;
        endname = conditionString.indexOf("'",beginname);

        conditioncontainerPart= conditionString.substring(beginname,endname);

        beginname = conditionString.indexOf("=");
        endname = conditionString.indexOf("'",beginname);
        conditioncontainerValue = conditionString.substring(beginname+1).trim();


      compositionString = compositionString + conditioncontainerName + conditioncontainerPart;

      compositionString = (compositionString + " = " + conditioncontainerName + "." + conditioncontainerPart);
      compositionString = compositionString.concat(":CONTAINER(0).");


      compositionString = conditioncontainerName.toUpperCase() + conditioncontainerPart.toUpperCase() + "OUTCOME";
      // Unlike a case, these names carry no prefix from the while's own name, for example
      // CTOPTYPEOUTCOME.
      CompositionList.add(compositionString);


      compositionString = "||" + compositionString + " = " + conditioncontainerName + "." +conditioncontainerPart + ":CONTAINER.";
      writeFSPOutput(compositionString);


      //DEFINE ALPHABET

      compositionString =  conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() + "OUTCOME_ALPHABET";
      AlphabetList.add(compositionString);
      compositionString = "set "+ compositionString + " = {" + conditioncontainerName + "." +conditioncontainerPart+ ".{read,write}.[IntRange]}";
      writeFSPOutput(compositionString);
      //define container reads and while condition
      writeFSPOutput("");
      writeFSPOutput("");

      // Writes, for example, "CTOPTYPEEVAL = (ct.opType.read[i:IntRange]->CTOPTYPEEVAL[i]),".
      writeFSPOutput(conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL = (" + conditioncontainerName + "." +conditioncontainerPart+".read[i:IntRange]->" + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL[i]),");
      writeFSPOutput(conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase() +"EVAL[i:IntRange] = if (i=="+getAssignValue(conditioncontainerName, conditioncontainerValue) + ")");
      // For a while named loop on value "1" encoded as 0, the lines are "if (i==0)" and "then
      // LOOP;CTOPTYPEEVAL else END.", so the body runs and then the condition is read again.
      writeFSPOutput("then " + compositionName +";" + conditioncontainerName.toUpperCase()+ conditioncontainerPart.toUpperCase()+ "EVAL" + " else END.");

      //extract action names within while, and keep them
      //for reuse - save writing explicit FSP for loop.

      whilecompositionName = compositionName;
      compositionString = "||" + compositionName + " = (";

      //BROWSE NODE
      constructcounter = 0;
      String constructString = "";

        // The return value is the evaluator, not the body.
        compositionName = conditioncontainerName.toUpperCase()+conditioncontainerPart.toUpperCase() + "EVAL";

        for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
            {
            constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST


              if (!(isTextNode(constructNode)))
              {

                constructString = translateBPELNode(constructNode,false); // get FSP construct string

                if (constructcounter > 0)
              {
                    compositionString = compositionString.concat(" || ");
              }
                else
              {                    whileLoopActionName = constructString;
                    if (constructString.length() == 0)
                    {
                    whileLoopActionName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                    }
              }


            if (!constructNode.hasAttributes() )
                {
                  constructName = "*unknown*";
                  reportNodeWarning(constructNode,"has no name.");
                }
                else
                {
                  constructName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                }

             compositionString = compositionString + constructName  ;
             constructcounter++;
              }
        }

        // Writes, for example, "||LOOP = (SEQUENCE3).".
        writeFSPOutput("||" + whilecompositionName + " = (" + whileLoopActionName + ").");


      compositionString = compositionString.concat(").");

      return(compositionName);// composite name


    }



      /**
       * Registers a link and writes its process. The number is the list size before the add plus
       * one, which matches getLinkValue plus one; a name "order-to-ship" gives "LINK1 =
       * (order_to_ship -> END).". Returns an empty string.
       */
      public String buildLinkFSP(Node LinkNode)
    {
        String compositionString = "";
        String compositionName = "";



          if (LinkNode.hasAttributes())
          {

            compositionName = LinkNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
            
             
          }
        // Hyphens become underscores both here and in actionSourceandTargets, so both sides look
        // up the same string.
        compositionName = compositionName.replace('-','_');
        writeFSPOutput("LINK"+(LinksList.size()+1)+" = ("+compositionName.toLowerCase()+" -> END).");
        LinksList.add(compositionName.toLowerCase());
    return(compositionString);
    }
    
    
    
    


    /**
     * Wraps an activity with its links. Each target and source child becomes a link process;
     * targets are composed to run before the activity and sources after it, in a sequence named
     * parentName plus LINKSEQ. Returns that wrapper's name, or parentName when there are no links.
     */
    public String actionSourceandTargets(Node aNode,String parentName)
    {
        NodeList constructNodeList = null;
        Node constructNode = null;
        String constructString = "";
        String actionName="";
        String conditionString = "";
        String conditioncontainerName = "";
        String conditioncontainerPart = "";
        String conditioncontainerValue = "";
        String linkno = "";
        LinkedList linksAlphabetList = null;
        String constructname="";
        boolean hassrctargetlinks = false;
        Iterator I = null;
        

        LinkedList srclist = new LinkedList();
        LinkedList targetlist = new LinkedList();
        linksAlphabetList = new LinkedList();
      
        String linkLabel = "";
        
        linksAlphabetList.clear();

        constructNodeList = aNode.getChildNodes();

           for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
                {
                constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST

             
                if (!(isTextNode(constructNode)))
                {
                    if ((constructNode.getNodeName().equals("source")) || (constructNode.getNodeName().equals("target")))
                    {
                    // Set only here, so the wrapper name is returned only when at least one source
                    // or target exists.
                    constructname = parentName+"LINKSEQ";
                    
                    actionName = constructNode.getAttributes().getNamedItem("linkName").getNodeValue().toLowerCase();
                    actionName = actionName.replace('-','_');
                    // A link not declared earlier gives -1 + 1, so its number is 0.
                    linkno = ""+(getLinkValue(actionName)+1);
                    
                    // More than one attribute is taken to mean a transitionCondition is present;
                    // such an element must have that attribute, and it must hold two quoted
                    // strings.
                    if (constructNode.getAttributes().getLength()  > 1) //is there a transitioncondition
                    {
                    //extract container details from link
                    conditionString = constructNode.getAttributes().getNamedItem("transitionCondition").getNodeValue();
                    int beginname = conditionString.indexOf("'")+1;
                    int endname = conditionString.indexOf("'",beginname);

                    conditioncontainerName = conditionString.substring(beginname,endname);

                    beginname = conditionString.indexOf("'",endname+1)+1;
                    endname = conditionString.indexOf("'",beginname);

                    conditioncontainerPart= conditionString.substring(beginname,endname);

                    beginname = conditionString.indexOf("=");
                    endname = conditionString.indexOf("'",beginname);
                    conditioncontainerValue = conditionString.substring(beginname+1).trim();
                    //build required FSP
                    writeFSPOutput(buildGuardFSP(constructNode,conditioncontainerName,conditioncontainerValue,"LINK"+linkno + "; END","LINK"+ linkno)); 
                    // The guard reads its own container part, guardlinkN, which is instantiated
                    // here.
                    writeFSPOutput("||"+parentName +"LINK"+linkno+"CONT = "+conditioncontainerName+".guardlink"+linkno + ":CONTAINER.");
                    writeFSPOutput("set "+parentName +"LINK"+linkno+"CONT_ALPHABET = {"+conditioncontainerName+".guardlink"+linkno + ".{read,write}.[IntRange]}");
                    // Guard alphabets stay local to this wrapper and are appended to it below.
                    linksAlphabetList.add(parentName+"LINK"+linkno+"CONT_ALPHABET");
                    // For a receive or reply, parentName equals the uppercased name attribute, so
                    // this label matches the process that buildGuardFSP defines.
                    linkLabel = parentName+"GUARD"+"LINK"+linkno ;                                    
                    }
                    else
                    {
                    if (constructNode.getNodeName().equals("source"))
                    {
                      // Writes, for example, "||GETORDERSRCLINK1 = (LINK1).".
                      constructString="||"+parentName + "SRCLINK"+linkno+" = (LINK"+linkno+").";
                      linkLabel = parentName + "SRCLINK"+linkno;
                    }
                    else
                    {
                      constructString="||"+parentName + "TARGETLINK"+linkno+" = (LINK"+linkno+").";
                      linkLabel = parentName + "TARGETLINK"+linkno;
                    }
     
                    writeFSPOutput(constructString);
                    }
                    if (constructNode.getNodeName().equals("source"))
                       srclist.add(linkLabel);
                     else
                        targetlist.add(linkLabel); 
                    }                    
                }
            }

           // With one target link and one source link for GETORDER, the finished line is
           // "GETORDERLINKSEQ = GETORDERTARGETLINKS; GETORDER;GETORDERSRCLINKS; END.".
           constructString = parentName+"LINKSEQ = ";
           if (targetlist.size() > 0)
            {
              String linkComp="";
              // All of the activity's target links are composed in parallel, for example
              // "||GETORDERTARGETLINKS = (GETORDERTARGETLINK1 || GETORDERTARGETLINK2).".
              linkComp = "||"+parentName+"TARGETLINKS = (";
              hassrctargetlinks=true;
              I = targetlist.iterator();
                        while (I.hasNext())
                        {
                         linkComp = linkComp.concat(""+I.next());
                         if (I.hasNext())
                        { linkComp=linkComp.concat(" || "); }
        
                         }
                    linkComp = linkComp.concat(")."); 
              writeFSPOutput( linkComp);     
              constructString=constructString+parentName+"TARGETLINKS; ";      
            }      
            constructString=constructString + parentName+";";

           if (srclist.size() > 0)
            {
              String srclinkComp="";
              srclinkComp = "||"+parentName+"SRCLINKS = (";
              hassrctargetlinks=true;
              I = srclist.iterator();
                        while (I.hasNext())
                        {
                         srclinkComp = srclinkComp.concat(""+I.next());
                         if (I.hasNext())
                        { srclinkComp=srclinkComp.concat(" || "); }
        
                         }
                    srclinkComp = srclinkComp.concat(")."); 
              writeFSPOutput( srclinkComp);     
              constructString=constructString+parentName+"SRCLINKS; ";      
            }      
                constructString = constructString + "END";
      
            if ((linksAlphabetList.size() > 0))
            {
              //we need to define restricted scoped alphabets
              constructString = constructString.concat(" + {");
              I = linksAlphabetList.iterator();
                        while (I.hasNext())
                        {
                         constructString = constructString.concat(""+I.next());
                         if (I.hasNext())
                        { constructString=constructString.concat(","); }
        
                         }
             constructString = constructString.concat("}");
            }
            constructString = constructString.concat(".");
            // Without links nothing is written, and the caller keeps its own name.
            if (!hassrctargetlinks)
            {
            constructname=parentName;
            }
            else
            {
                writeFSPOutput(constructString);
            }
            return(constructname); 
    }
    

    
    /**
     * Writes an evaluator that reads containerName.guardLABEL and continues with guardactionlist
     * when the value matches. Its name comes from the parent element's name attribute. For parent
     * getOrder, label LINK1, container ct and a value "1" encoded first, it writes
     * "GETORDERGUARDLINK1 = (ct.guardlink1.read[i:IntRange]->GETORDERGUARDLINK1[i]),". Returns an
     * empty string.
     */
    public String buildGuardFSP(Node SourceTargetNode,String conditioncontainerName,String conditioncontainerValue,String guardactionlist,String guardlabel)
    {
        String compositionString = "";
        String compositionName = "";
        String conditioncontainerPart = "";
        

        compositionName = SourceTargetNode.getParentNode().getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
        conditioncontainerPart = "guard" + guardlabel;
  
        writeFSPOutput("");

        writeFSPOutput(compositionName + conditioncontainerPart.toUpperCase()+ " = ("+ conditioncontainerName +"."+conditioncontainerPart.toLowerCase() +".read[i:IntRange]->"+ compositionName+conditioncontainerPart.toUpperCase()+"[i]),");          
        // Only the matching branch is written, for example "... if (i==0) then LINK1; END.".
        writeFSPOutput(compositionName + conditioncontainerPart.toUpperCase()+ "[i:IntRange] = if (i=="+getAssignValue(conditioncontainerName, conditioncontainerValue) + ") then "+guardactionlist+".");
        
        return(compositionString);
    }
        



    
    
    /**
     * Writes fixed definitions that are the same for every document; the node's content is not
     * read.
     */
    public String buildContainersFSP(Node ContainersNode)
    {
      String compositionString = "";

      writeFSPOutput ("// Container start");
      // IntRange bounds every read[] and write[] index that assigns and conditions produce through
      // getAssignValue.
      writeFSPOutput("range IntRange = 0..1");
      // A container starts at 0 unless it is given another initial value, so a read before any
      // write yields 0.
      writeFSPOutput("CONTAINER(A=0) = CONTAINER[A],");
      writeFSPOutput("CONTAINER[i:IntRange] = ( write[j:IntRange]->CONTAINER[j] | read[i]->CONTAINER[i]),");
      writeFSPOutput("CONTAINER['null] = \t( write[j:IntRange]->CONTAINER[j] | read['null]->CONTAINER['null]).");
        writeFSPOutput("");
      // An enumerated variant of the container over ENUM, with 'null as its starting value.
      writeFSPOutput("set ENUM = {a, b, c}");
      writeFSPOutput("ENUMCONTAINER(A='null) = CONTAINER[A],");
      writeFSPOutput("CONTAINER[i:ENUM] = ( write[j:ENUM]->CONTAINER[j] | read[i]->CONTAINER[i]),");
      writeFSPOutput("CONTAINER['null] = \t( write[j:ENUM]->CONTAINER[j] | read['null]->CONTAINER['null]).");
      writeFSPOutput("");

      writeFSPOutput ("// Container end");
      writeFSPOutput("");
      return(compositionString);
    }
     
    /**
     * Composes the flow's children in parallel, for example "||FLOW1 = (SEQUENCE2 ||
     * GETORDERLINKSEQ).". A flow with any attribute must have a name; otherwise FLOWn is used.
     */
    public String buildFlowFSP(Node FlowNode)
    {
      NodeList constructNodeList = null;
      Node constructNode = null;
      String compositionString = "";
      int constructcounter = 0;
      String constructName = "";
      String compositionName = "";
      String constructString = "";

      constructNodeList= FlowNode.getChildNodes();

      if (FlowNode.hasAttributes())
      {
      compositionName = FlowNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
      }
      else
      {
        compositionName = "FLOW" + flowIDCounter++;
      }
      compositionString = "||" + compositionName + " = (";

      //BROWSE NODE
      constructcounter = 0;

        for (int loop = 0;loop < constructNodeList.getLength() ; loop++)
            {
            constructNode = constructNodeList.item(loop);  //GET ITEM FROM NODELIST

              if (!(isTextNode(constructNode)))
              {

                constructString = translateBPELNode(constructNode,false); // get FSP construct string
                // Children that return no name, such as the links element, are left out of the
                // composition after writing their definitions.
                if (constructString.length() > 0)
                {
                if (constructcounter > 0)
                {
                compositionString = compositionString.concat(" || ");
                }

                if (constructNode.hasAttributes() && (constructString.length() > 0))
                {
                  constructName = constructNode.getAttributes().getNamedItem("name").getNodeValue().toUpperCase();
                }


                compositionString = compositionString  + constructString;
                constructcounter++;
                }
              }
        }

        

      compositionString = compositionString.concat(").");
      writeFSPOutput(compositionString);


      // Every flow, whether nested or the root, is added to the top-level composition.
      CompositionList.add(compositionName);
      return(compositionName);// composite name
    }



    /**
     * Prints element counts to the message stream and returns false. It requires at least one
     * partners element and one containers element, because item(0) of an empty list is null.
     * Partners and containers count only direct children of the first such element, while the
     * sequence, while and flow counts include nested elements anywhere in the document.
     */
    public boolean runAnalysis()
    {
    boolean result = false;
    NodeList tempNodeList = null;
    NodeList currentnodelist = null;

    int noofPartners = 0;
    int noofContainers = 0;
    int noofSequences = 0;
    int noofWhile = 0;
    int noofFlow = 0;

    currentnodelist = bpelDoc.getElementsByTagName("partners");

    tempNodeList = currentnodelist.item(0).getChildNodes();

    for (int loop = 0;loop < tempNodeList.getLength() ; loop++)
          {
              if (tempNodeList.item(loop).getNodeName().compareTo("partner") ==0)
               { noofPartners++; }
            }

      currentnodelist = bpelDoc.getElementsByTagName("containers");

      tempNodeList = currentnodelist.item(0).getChildNodes();

      for (int loop = 0;loop < tempNodeList.getLength() ; loop++)
      {
          if (tempNodeList.item(loop).getNodeName().compareTo("container") ==0)
          { noofContainers++; }
      }

      currentnodelist = bpelDoc.getElementsByTagName("sequence");

      noofSequences = currentnodelist.getLength();


      currentnodelist = bpelDoc.getElementsByTagName("while");

      noofWhile = currentnodelist.getLength();

      currentnodelist = bpelDoc.getElementsByTagName("flow");

      noofFlow = currentnodelist.getLength();

      writeOutput("//******************************************************");
      writeOutput("//************     BPEL ANALYSIS        ****************");
      writeOutput("//******************************************************");
      writeOutput("//PARTNERS   : " + noofPartners);
      writeOutput("//CONTAINERS : " + noofContainers);
      writeOutput("//SEQUENCES  : " + noofSequences);
      writeOutput("//WHILE      : " + noofWhile);
      writeOutput("//FLOW       : " + noofFlow);
      writeOutput("//******************************************************");
      writeOutput("//******************************************************");


     return(result);
    }

    /**
     * Translates selected BPEL process name into FSP model.
     *
     * @param processName
     * @return always false
     */
    public boolean convertProcess(String processName)
    {
        boolean result = false;


        return (result);

    }
    
    /**
     * Loads BPEL specification
     *
     * @param BPELInput file name or BPEL text
     * @param isFilename true if BPELInput is a file name
     * @return true if the document was parsed
     */
    public boolean loadBPEL(String BPELInput, boolean isFilename)
    {
        boolean result = false;

         

        // An empty input is rejected with a message, and a null input throws.
        if (BPELInput.length() > 0)
          {
          try{

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // This setting acts only on a validating parser, and this factory does not validate,
            // so whitespace text nodes remain and the translate loops skip them.
            dbf.setIgnoringElementContentWhitespace(true);
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);

            DocumentBuilder db = dbf.newDocumentBuilder();

            if (isFilename)
            {
             writeOutput("Loading BPEL Input: " + BPELInput);
             // DocumentBuilder.parse(String) takes a URI; main passes it an absolute file path.
             bpelDoc = db.parse(BPELInput);
            }
            else // Must be a string
            {
            InputSource is = new InputSource(new StringReader(BPELInput));
            bpelDoc = db.parse(is);
            }

              // Only the first process element is used.
              processlist = bpelDoc.getElementsByTagName("process");

              if (processlist.getLength() > 0)
              {
              currentprocessnode = processlist.item(0);
              writeOutput("BPEL Process: " + (currentprocessnode.getAttributes().getNamedItem("name")));
              }
              else
              {
                writeOutput("ERROR: No process found.");
              }
              // Set on any successful parse, even when no process element was found.
              result = true;
          }
          catch (Exception E)
          {
            // Parse errors are printed, and the method then returns false.
            E.printStackTrace(System.err);
          }
          if (result)
            writeOutput("Successfully Loaded : " + BPELInput);
          else
            writeOutput("Failed input : " + BPELInput);


      }
      else
     {
        writeOutput("ERROR: No BPEL input specified to load." + BPELInput);
     }

        return (result);

    }

    /**
     * Set this before translating, because translateToFSP closes this stream at its end.
     */
    public void setFSPOutput(OutputStream os)
    {
         outFSPStream = os;
    }

    public void setOutput(OutputStream os)
    {
        outStream = os;
    }

    /**
     * Appends a newline, writes the text encoded in the platform default charset, and flushes
     * after each line. Returns false in every case.
     */
    private boolean writeFSPOutput(String strOut)
    {
            boolean result = false;
        try
        {
            if (outFSPStream != null)
           {
             strOut = strOut.concat("\n");
             outFSPStream.write(strOut.getBytes());
             outFSPStream.flush();
           }
           else 
           {
             System.out.println(strOut);
           }
        }
        catch (Exception E)
        {
            E.printStackTrace(System.err);
        }
        return (result);
    }


    /**
     * Works the same way as writeFSPOutput, but for messages.
     */
    private boolean writeOutput(String strOut)
    {
            boolean result = false;
        try
        {
           if (outStream != null)
           {
           strOut = strOut.concat("\n");
           outStream.write(strOut.getBytes());
           outStream.flush();
          }
          else
          {
            System.out.println(strOut);

          }
        }
        catch (Exception E)
        {
            E.printStackTrace(System.err);
        }
        return (result);
    }


    /**
     * Reads the sample at a path relative to the working directory, writes both the model and the
     * messages to System.out, and runs the steps in the order they depend on: load, analysis, then
     * translation.
     */
    public static void main(String [] args) {

        String BPELFile ="";

        String Filename= "samples/marketplace/marketplace.bpel";
        File BPELFileObj = new File(Filename);
        BPELFile = BPELFileObj.getAbsolutePath();

        convert convert1 = new convert();
          try {
          convert1.setFSPOutput(System.out);
          convert1.loadBPEL(BPELFile,true);
          convert1.runAnalysis();
          convert1.translateToFSP();
        }catch(Exception E)
        {
          // A failed load leaves bpelDoc null, so runAnalysis throws and the exception is caught
          // here.
          E.printStackTrace();
        }


    }


}
