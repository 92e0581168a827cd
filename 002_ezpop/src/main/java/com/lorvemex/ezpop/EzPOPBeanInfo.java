/*
 * Describes the EzPOP bean to bean builders. It picks an icon image by the requested icon kind and
 * publishes nine properties with short descriptions, giving the about property the AboutEditor
 * panel. The descriptor array is built on the first successful call and kept in a static field for
 * later calls.
 */
package com.lorvemex.ezpop;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>Title: EzPOP</p>
 * <p>Description: javabean implementing a POP3 client.</p>
 */

public class EzPOPBeanInfo extends SimpleBeanInfo { 

  AboutEditor about = new AboutEditor();
  private static PropertyDescriptor[] propertyDescriptors = null;

  /**
   * Unknown icon kinds fall through the switch to null, and loadImage resolves each path relative
   * to this class.
   */
  public Image getIcon(int iconType) { 
    switch(iconType){
      case BeanInfo.ICON_COLOR_16x16:{
        return loadImage( "img/Icon16Color.gif" ); 
      }
      case BeanInfo.ICON_COLOR_32x32:{
        return loadImage( "img/Icon32Color.gif" ); 
      }
      case BeanInfo.ICON_MONO_16x16:{
        return loadImage( "img/Icon16BW.gif" ); 
      }
      case BeanInfo.ICON_MONO_32x32:{
        return loadImage( "img/Icon32BW.gif" ); 
      }
    }
    
    return null; // Default return null
    
  }

  public PropertyDescriptor[] getPropertyDescriptors() { 

    // Each PropertyDescriptor(name, class) needs a matching getter and setter on EzPOP, or it
    // throws IntrospectionException. In that case the superclass result, null for SimpleBeanInfo,
    // is returned so the builder uses plain introspection, and the field stays null so the build
    // is retried on the next call.
    if (propertyDescriptors == null) { 

      try { 
            propertyDescriptors 
            = new PropertyDescriptor[] { 
                new PropertyDescriptor( "about", EzPOP.class ),
                new PropertyDescriptor( "version", EzPOP.class ),
                new PropertyDescriptor( "serialKey", EzPOP.class ),
                new PropertyDescriptor( "mailServer", EzPOP.class ),
                new PropertyDescriptor( "mailPort", EzPOP.class ),
                new PropertyDescriptor( "password", EzPOP.class ),
                new PropertyDescriptor( "username", EzPOP.class ),
                new PropertyDescriptor( "delete", EzPOP.class ),
                new PropertyDescriptor( "timeout", EzPOP.class )
            }; 
      
            // The indexes below follow the order of the array above, so reordering the array means
            // renumbering these calls.
            propertyDescriptors[0].setPropertyEditorClass(AboutEditor.class);
            propertyDescriptors[0].setShortDescription("Information About EzPOP");
            propertyDescriptors[1].setShortDescription("Version of EzPOP" ); 
            propertyDescriptors[2].setShortDescription("Serial Key" ); 
            propertyDescriptors[3].setShortDescription("Address of the POP server" ); 
            propertyDescriptors[4].setShortDescription("Port of the POP server, default is 110" ); 
            propertyDescriptors[5].setShortDescription("Password to be used in authentication to POP server" ); 
            propertyDescriptors[6].setShortDescription("Username to be used in authentication to POP server" ); 
            propertyDescriptors[7].setShortDescription( "Determine if EzPOP automatically delete a message after reading it" );
            propertyDescriptors[8].setShortDescription( "Timeout to open the connection with POP Server" );            
      }
      catch ( IntrospectionException exception ) { 
            propertyDescriptors = super.getPropertyDescriptors();
      }
    }
    
    return propertyDescriptors; 
  }
}
