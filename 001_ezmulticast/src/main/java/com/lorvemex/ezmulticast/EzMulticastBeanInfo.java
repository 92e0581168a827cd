/*
 * Describes EzMulticast to bean builder tools. Icons are loaded by kind from resources next to
 * this class. Seven property descriptors are built once and cached in a static field, and the
 * about property uses AboutEditor.
 */
package com.lorvemex.ezmulticast;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for EzMulticast.
 */
public class EzMulticastBeanInfo extends SimpleBeanInfo {

    /**
     * Not used by any method in this class. The descriptor refers to the editor by its class.
     */
    AboutEditor about = new AboutEditor();


	/**
	 * Gets the icon attribute of the EzMulticastBeanInfo object
	 *
	 * @param kind  the kind of icon requested
	 * @return      The icon value
	 */
	public Image getIcon(int kind) {
		// Kinds other than the four listed get null.
		switch (kind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("img/Icon16Color.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("img/Icon32Color.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("img/Icon16BW.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("img/Icon32BW.gif");
            default:
                return null;
		}
	}


    // the property descriptions
    private static PropertyDescriptor[] descriptors = null;


    public PropertyDescriptor[] getPropertyDescriptors() {
        if (descriptors == null) {
            try {
                // Each descriptor needs a getter and a setter on EzMulticast. active is not
                // listed, so tools do not show it.
                descriptors = new PropertyDescriptor[]{
                        new PropertyDescriptor("about", EzMulticast.class),
                        new PropertyDescriptor("version", EzMulticast.class),
                        new PropertyDescriptor("serialKey", EzMulticast.class),
                        new PropertyDescriptor("groupAddress", EzMulticast.class),
                        new PropertyDescriptor("groupPort", EzMulticast.class),
                        new PropertyDescriptor("inBufferSize", EzMulticast.class),
                        new PropertyDescriptor("outBufferSize", EzMulticast.class)
                };
                // Indices follow the array order above, so reordering the array means changing
                // these too.
                descriptors[0].setPropertyEditorClass(AboutEditor.class);
				descriptors[0].setShortDescription("Information About EzMulticast");
				descriptors[1].setShortDescription("Version of EzMulticast");
				descriptors[2].setShortDescription("Serial Key");
				descriptors[3].setShortDescription("Address of the group to join");
				descriptors[4].setShortDescription("Port number of the group to join");
				descriptors[5].setShortDescription("Size of the buffer for receiving datagram");
				descriptors[6].setShortDescription("Size of the buffer for sending datagram");
            } catch (IntrospectionException ex) {
                // SimpleBeanInfo returns null here, so descriptors stays null and the next call
                // tries again.
                descriptors = super.getPropertyDescriptors();
            }
        }
        return descriptors;
    }
}
