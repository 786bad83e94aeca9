/*
 * Plain holder for one category: its own id, its parent's id and a label.
 */
package ch.belletro.swissgeopartner.object;

public class Category {
	public String parentId;
	public String id;
	public String label;
	
	public Category(String parentId, String id, String label) {
		this.parentId = parentId;
		this.id = id;
		this.label = label;
	}
}
