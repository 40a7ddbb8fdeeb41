package com.prinofen.gde;

import com.prinofen.factorycast.AddressEditor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the ValueField bean: its name and its properties name and
 * address.
 */
public class ValueFieldBeanInfo extends SimpleBeanInfo {

    /**
     * Returns the display name and the short description of the bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(ValueField.class);
        bd.setDisplayName("Value field");
        bd.setShortDescription("Shows an integer variable of the device and writes the typed value");
        return bd;
    }

    /**
     * Returns the properties name and address.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor name = new PropertyDescriptor("name", ValueField.class);
            PropertyDescriptor address = new PropertyDescriptor("address", ValueField.class);
            address.setPropertyEditorClass(AddressEditor.class);
            return new PropertyDescriptor[] { name, address };
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
    }
}
