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
     * Not used by any method in this class. The descriptor refers to the editor by class name.
     */
    AboutEditor about = new AboutEditor();


	/**
	 * Gets the icon attribute of the EzMulticastBeanInfo object
	 *
	 * @param kind  the kind of icon requested
	 * @return      The icon value
	 */
	public Image getIcon(int kind) {
		switch (kind) {
            case BeanInfo.ICON_COLOR_16x16:
                // Image paths are resolved relative to this class's package.
                return loadImage("img/Icon16Color.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("img/Icon32Color.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("img/Icon16BW.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("img/Icon32BW.gif");
            default:
                // Any other icon kind has no image and returns null.
                return null;
		}
	}


    // the property descriptions
    private static PropertyDescriptor[] descriptors = null;


    /**
     * Filled lazily by classForName, so the classes are loaded only when the descriptors are first
     * built.
     */
    static Class aboutEditorClass;
    static Class ezMulticastClass;

    public PropertyDescriptor[] getPropertyDescriptors() {
        // The lazy build is not synchronized, so concurrent first calls may each build the array,
        // and the last one wins.
        if (descriptors == null) {
            try {
                // Array order matters: the indexes below assume about is 0, version 1 and so on
                // through outBufferSize at 6.
                descriptors = new PropertyDescriptor[]{
                        new PropertyDescriptor("about", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("version", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("serialKey", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("groupAddress", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("groupPort", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("inBufferSize", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass),
                        new PropertyDescriptor("outBufferSize", ezMulticastClass == null ? ezMulticastClass = classForName("com.lorvemex.ezmulticast.EzMulticast") : ezMulticastClass)
                };
                descriptors[0].setPropertyEditorClass(aboutEditorClass == null ? aboutEditorClass = classForName("com.lorvemex.ezmulticast.AboutEditor") : aboutEditorClass);
				descriptors[0].setShortDescription("Information About EzMulticast");
				descriptors[1].setShortDescription("Version of EzMulticast");
				descriptors[2].setShortDescription("Serial Key");
				descriptors[3].setShortDescription("Address of the group to join");
				descriptors[4].setShortDescription("Port number of the group to join");
				descriptors[5].setShortDescription("Size of the buffer for receiving datagram");
				descriptors[6].setShortDescription("Size of the buffer for sending datagram");
            } catch (IntrospectionException ex) {
                // If introspection fails, the default from SimpleBeanInfo is used and none of the
                // descriptions apply.
                descriptors = super.getPropertyDescriptors();
            }
        }
        return descriptors;
    }


    /**
     * Loads a class by name, turning a missing class into an error.
     *
     * @param className  the fully qualified class name
     * @return           the loaded class
     */
    static Class classForName(String className) {
        try {
            // Class.forName uses this class's loader, so the named class must be visible to it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A NoClassDefFoundError is thrown because the caller declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
