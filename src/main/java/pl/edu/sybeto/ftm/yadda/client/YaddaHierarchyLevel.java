/*
 * Maps journal hierarchy levels to bwmeta level ids by joining a fixed prefix with each word, so
 * ARTICLE gives bwmeta1.level.hierarchy_Journal_Article.
 */
package pl.edu.sybeto.ftm.yadda.client;

public enum YaddaHierarchyLevel {

	JOURNAL("Journal"), YEAR("Year"), VOLUME("Volume"), NUMBER("Number"), ARTICLE("Article");

	private final String level;

	YaddaHierarchyLevel(String level) {
		this.level = "bwmeta1.level.hierarchy_Journal_" + level;
	}

	public String getLevel() {
		return level;
	}

}
