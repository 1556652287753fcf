package com.evrinex.dragonfly.services.behavior.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The Handles is a listing of the various handles available on the piece. 
 * One or more handles can be configured to a piece. 
 * There are around different 10 types of handles defined like the Move handle for moving the piece, 
 * Width handle for changing the width, etc. Also the handles can be enabled or disabled. 
 * For ex:A Mirror may not need a Depth resize handle. Also when you select 
 * the piece with a multi select we will be hiding some of the handles. 
 * Each of the handles have 
 * their own listeners which tells us what actions to be performed while performing each of the operations.	 
 *
 * <p> The following schema fragment specifies the set of expected 
 * content contained within this class.
 * 
 *  </br>
 * 
 * <pre>
 * 
 * <xs:complexType name="Handles">
 *   <xs:sequence>
 *      <xs:element ref="dragonfly:Handle" maxOccurs="unbounded" minOccurs="1"/>
 *   </xs:sequence>
 * </xs:complexType> 
 * 
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handles", propOrder = { "handle" })
public class Handles {
	
	/**
	 * Attribute which contains the array of handle
	 */
    @XmlElement(required = true)
    protected List<HandleType> handle;

   
    /**
     * Returns the array of handle in the handles.
     * The object is live. 
     * You make a change to the list, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     *  
     *  &lt;Behavior&gt;
     *  		&lt;Handles>
     *          &lt;.../&gt;
     *      &lt;/Handles&gt;
     *  &lt;Behavior&gt;
     * </pre>
     *
     * @return handle
     *     non-<code>null</code> live list of allowed handles.
     */
    public List<HandleType> getHandle() {
        // Created on first access so that callers never get null.
        if (handle == null) {
            handle = new ArrayList<HandleType>();
        }
        return this.handle;
    }
    
    /**
     * From the source behavior merges the handle into the current behavior.
     * <p> In handles we merge based on 2 parameters
     * 
     * </br>
     * 
     * Case i: There is a handle in the current and the source behavior.
     * a. If Handle in source behavior is disabled, current behavior is updated to have handle disabled, even if it was enabled.
     * b. If handle is not disable, the listeners from the behavior are merged. 
     * Example if in current behavior we have [handle] with listener [a, b, c], and source behavior handle has [b, c, d], 
     * the listener in final behavior would be [a, b, c, d].
     * 
     * Case ii: A new handle is added, the handle is resolved as-is in the behaviour.
     * 
     * </br>
     * 
     * In the given example current behavior has the handle, source behavior has the handle2.
     * If the handle in source behavior is disabled, then current one is changed as disabled even if it was enabled earlier.
     * Case i: When handle in source and current behaviors are same.
     * 	<p> Behavior current behavior
     * 	&lt;Behavior&gt;
     *      &lt;handle name="Bevel" disabled="false"&gt;
     *          &lt;listener&gt;MoveSize&lt;/listener&gt;
     *          &lt;listener&gt;Rotate90&lt;/listener&gt;
     *          &lt;listener&gt;DragOps&lt;/listener&gt;
     *      &lt;/handle&gt;
     *  &lt;/Behaviour&gt;
     *  
     *  <p> Case i.a: Behavior with disabled true which is source behavior, resulting current behavior
     *  
     *  &lt;Behaviour&gt;
     *       &lt;handle name="Bevel" disabled="true"&gt;
     *           &lt;listener&gt;MoveSize&lt;/listener&gt;
     *           &lt;listener&gt;Rotate90&lt;/listener&gt;
     *           &lt;listener&gt;DragOps&lt;/listener&gt;
     *      &lt;/handle&gt;
     *  &lt;/Behaviour&gt;
     * 
     *  <p> Case i.b: Current Behavior when disabled is false, which is source behavior, resulting current behavior
     *  
     *  	&lt;Behaviour&gt;
     *       	&lt;handle name="Bevel" disabled="false"&gt;
     *           	&lt;listener&gt;MoveSize&lt;/listener&gt;
     *           	&lt;listener&gt;Rotate90&lt;/listener&gt;
     *           	&lt;listener&gt;DragOps&lt;/listener&gt;
     *           	&lt;listener&gt;DragOps&lt;/listener&gt;
     *      	&lt;/handle&gt;
     *  	&lt;/Behaviour&gt;
     *  
     *  <p> Case ii: Handle is not in current behavior, source behavior is resolved as it is:
     *  	&lt;Behaviour&gt;
     *       	&lt;handle name="Extrude" disabled="false"&gt;
     *           	&lt;listener&gt;MoveSize&lt;/listener&gt;
     *           	&lt;listener&gt;Rotate90&lt;/listener&gt;
     *           	&lt;listener&gt;DragOps&lt;/listener&gt;
     *           	&lt;listener&gt;DragOps&lt;/listener&gt;
     *      	&lt;/handle&gt;
     *  	&lt;/Behaviour&gt;
     * 
     * 
     * @param  handles Handles from source behavior
     */
    public void merge(Handles handles) 
    {
    	// A null source leaves the handles unchanged.
    	if(handles == null)
    	{
    		return;
    	}
    	
    	if (this.handle == null) {
    		this.handle = new ArrayList<HandleType>();
        }
        // Matching uses HandleType.equals through indexOf. A matched handle is changed in place,
        // and an unmatched one is appended.
        for(HandleType mergeHandle : handles.getHandle()) {
        	int mergeHandleIndex = this.handle.indexOf(mergeHandle);
        	if(mergeHandleIndex != -1)
        	{
	            HandleType srcHandle = this.handle.get(mergeHandleIndex);
	            
	            // A disabled source handle only sets the flag, and its listeners are not merged. A
	            // merge never re-enables a handle that is already disabled.
	            if(mergeHandle.disabled){
	                srcHandle.disabled = true;
	            }
	            else{
	                // Current listeners [a, b, c] and source listeners [b, c, d] give [a, b, c,
	                // d], with the source's b and c placed after a.
	                srcHandle.listener.removeAll(mergeHandle.listener);
	                srcHandle.listener.addAll(mergeHandle.listener);
	            }
            
        	}
	        else
	        {
	        	// The appended handle is shared with the source, so later merges into it also
	        	// change the source's object.
	        	this.handle.add(mergeHandle);
	        }
        }
    }
}
