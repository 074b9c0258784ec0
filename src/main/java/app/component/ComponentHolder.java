/*
 * Builds one Component from the given core dependencies and factory settings and exposes it
 * through the public, mutable delegate field.
 */
package app.component;

import component.Component;
import component.ComponentFactory;
import core.CoreDependencies;

public class ComponentHolder {
    public Component delegate;

    public ComponentHolder(CoreDependencies dependencies, ComponentFactory.Settings settings) {
        this.delegate = new Component(dependencies, settings);
    }
}
