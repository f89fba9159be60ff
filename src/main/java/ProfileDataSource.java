import java.util.Set;

// A source of profiles: ids with a name and a group, and values in categories.
public interface ProfileDataSource
{
    void init();

    void close();

    Set<String> getIds();

    Set<String> getCategories();

    String getName(String profId);

    String getGroup(String profId);

    Set<String> getGroups();

    Set<String> getGroupMembers(String grp);

    Set<String> getCategoryValues(String id, String category);
}
