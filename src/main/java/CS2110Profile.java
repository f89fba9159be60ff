import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class CS2110Profile implements ProfileDataSource
{   
    private boolean hasBeenInitialized = false;

    /**
     * Shares its key set with id2GroupMap, and each id sits in exactly one group2IdMap set.
     */
    private TreeMap<String,String> id2NameMap =  new TreeMap<>();
    private TreeMap<String,String> id2GroupMap = new TreeMap<>();
    private TreeMap<String,TreeSet<String>> group2IdMap = new TreeMap<>();
    
    private TreeMap<String,TreeMap<String,TreeSet<String>>> id2CatValmap =
        new TreeMap<>();
    
    private TreeSet<String> categories = new TreeSet<>();

    public static void main(String[] args) {
        ProfileDataSource source = new CS2110Profile();
        source.init();
        for (String id : source.getIds()) {
            System.out.println(id + ": " + source.getName(id) + ", group " + source.getGroup(id));
            for (String cat : source.getCategories())
                System.out.println("    " + cat + ": " + source.getCategoryValues(id, cat));
        }
        source.close();
    }

    public void CS2110Profile()
    {
    }

    public void init()
    {
        hasBeenInitialized = true;

        CSVReader reader = null;
        try {
            // Open the CSV file and create CSVReader objects to read data
            InputStream in = this.getClass().getResourceAsStream("hw4-data-csv2.txt");
            // A missing resource gives a null stream, which InputStreamReader rejects, so that
            // case lands in the catch below.
            reader = new CSVReader(new InputStreamReader(in));
        } catch (Exception e) {
            System.out.println("* Error: cannot read data file in Jar file.");
            System.exit(0);
        }

        try {
            // A comma separated set of data
            String[] nextLine;
            // Read one line at a time. Returns a null when there is no
            // more data to be read.
            while ((nextLine = reader.readNext()) != null) {
                // Id, group, category and value are lowercased so lookups ignore case, while the
                // name keeps its case. Each row needs at least five fields.
                String id = nextLine[0].toLowerCase();
                String name = nextLine[1];
                String group = nextLine[2].toLowerCase();
                String cat = nextLine[3].toLowerCase();
                String value = nextLine[4].toLowerCase();

                // Only the first row for an id sets its name and group; later rows for that id add
                // categories and values only.
                if (!id2NameMap.containsKey(id)) {
                    id2NameMap.put(id, name);
                    id2GroupMap.put(id, group);
                    putGroupMap(group, id);
                }
                categories.add(cat);
                putCatVal(id, cat, value);
            }
            reader.close();
        } catch (IOException e) {
            System.out.println("* Error in reading data from data file using readNext()");
            System.exit(0);
        }
    }

    /**
     * Creates the inner map and set on first use, and repeated values collapse in the set.
     */
    private void putCatVal(String id, String cat, String value)
    {
        TreeSet<String> values = null;
        TreeMap<String,TreeSet<String>> catMap = null;
        if (!id2CatValmap.containsKey(id))
        {
            catMap = new TreeMap<>();
            id2CatValmap.put(id, catMap);
        }

        else {
            catMap = id2CatValmap.get(id);
        }
        if (!catMap.containsKey(cat)) {
            values = new TreeSet<>();
            catMap.put(cat, values);
        }

        else {
            values = catMap.get(cat);
        }
        values.add(value);
    }

    private void putGroupMap(String group, String id)
    {
        // Ids inside a group stay sorted.
        if (group2IdMap.containsKey(group))
            group2IdMap.get(group).add(id);
        else
        {
            TreeSet<String> members = new TreeSet<>();
            members.add(id);
            group2IdMap.put(group, members);
        }
    }
    
    public Set<String> getIds()
    {
        checkInitialization();
        // This is a live view of the map's keys, not a copy.
        return id2NameMap.keySet();
    }

    // helper method to check initialization
    private void checkInitialization()
    {
        if (!hasBeenInitialized) {
            throw new
                RuntimeException("Error: attempt to use ProfileSource that has not been initialized.");
        }
    }

    // Returns the set of recognized profile categories.
    public Set<String> getCategories()
    {
        checkInitialization();
        return categories;
    }

    // Returns the id’s name, or null if there is no id name provided.
    // id is case insensitive
    public String getName(String profId)
    {
        checkInitialization();
        String id = profId.toLowerCase();
        if (id2NameMap.containsKey(id))
            return id2NameMap.get(id);
        else
            return null;
    }

    // Returns the id’s group name, or null if no id group provided.
    // id is case in sensitive
    public String getGroup(String profId)
    {
        checkInitialization();
        String id = profId.toLowerCase();
        if (id2GroupMap.containsKey(id))
            return id2GroupMap.get(id);
        else
            return null;
    }
    
    public void close()
    {
        // Only the flag is cleared, so the maps keep their data. A second init reads the rows into
        // the same maps, where duplicates are absorbed.
        hasBeenInitialized = false;
    }
    
    public Set<String> getGroups()
    {
        checkInitialization();
        return group2IdMap.keySet();
    }

    // Returns the set of ids in group grp, or null if grp is not in the
    // list of group names.
    // grp is case insensitive
    public Set<String> getGroupMembers(String grp)
    {
        checkInitialization();
        String group = grp.toLowerCase();
        if (group2IdMap.containsKey(group))
            return group2IdMap.get(group);
        else
            return null;
    }

    // Returns the set of values for category. Assumes that if a category
    // is missing for id, then it can never have values for that category.
    // Returns null if category is not a known profile category, otherwise
    // returns an empty Set for categories without values.
    // category and id are case insensitive
    public Set<String> getCategoryValues(String id, String category)
    {
        checkInitialization();
        String profId = id.toLowerCase();
        String cat = category.toLowerCase();

        if (!categories.contains(cat))
            return null;
        // An id with no rows also gets null, even for a known category.
        if (!id2CatValmap.containsKey(profId))
            return null;

        TreeMap<String,TreeSet<String>> catMap = id2CatValmap.get(profId);
        // A known category the id lacks gets a new empty set that is not stored.
        if (!catMap.containsKey(cat))
            return new TreeSet<>();
        else
            return catMap.get(cat);
    }

}
