/*
 * Supplies a ClientFactory whose createClient returns a new DefaultClient on every call, and is
 * open to subclassing.
 */
package app.defaults

open class DefaultClientFactory : app.factory.ClientFactory() {
	override fun createClient(): app.client.Client {
		return app.client.impl.DefaultClient()
	}
}
